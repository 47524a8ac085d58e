/*
 * Declares the single method that injects dependencies into a SessionsDialog.
 */
package com.dorreza.pidali.ui.auth.user.sessions;

public interface SessionsDialog_GeneratedInjector {
  void injectSessionsDialog(SessionsDialog sessionsDialog);
}

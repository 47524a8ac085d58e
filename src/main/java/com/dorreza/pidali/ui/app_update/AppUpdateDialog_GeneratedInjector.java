/*
 * Declares one method through which an AppUpdateDialog receives its injected members.
 */
package com.dorreza.pidali.ui.app_update;

public interface AppUpdateDialog_GeneratedInjector {
  void injectAppUpdateDialog(AppUpdateDialog appUpdateDialog);
}

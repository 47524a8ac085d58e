/*
 * Declares one method through which an AppAboutFragment receives its injected members.
 */
package com.dorreza.pidali.ui.app_about;

public interface AppAboutFragment_GeneratedInjector {
  void injectAppAboutFragment(AppAboutFragment appAboutFragment);
}

/*
 * Declares the single method that injects dependencies into a CastersFragment.
 */
package com.dorreza.pidali.ui.casters;

public interface CastersFragment_GeneratedInjector {
  void injectCastersFragment(CastersFragment castersFragment);
}

/*
 * Declares the single hook that injects the dependencies of a MainFragment.
 */
package com.dorreza.pidali.ui.main;

public interface MainFragment_GeneratedInjector {
  void injectMainFragment(MainFragment mainFragment);
}

/*
 * Declares the one method that injects dependencies into a CasterSelectFragment.
 */
package com.dorreza.pidali.ui.casters.select_caster;

public interface CasterSelectFragment_GeneratedInjector {
  void injectCasterSelectFragment(CasterSelectFragment casterSelectFragment);
}

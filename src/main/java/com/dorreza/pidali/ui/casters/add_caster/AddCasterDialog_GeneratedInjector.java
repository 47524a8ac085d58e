/*
 * Declares the single method that injects dependencies into an AddCasterDialog.
 */
package com.dorreza.pidali.ui.casters.add_caster;

public interface AddCasterDialog_GeneratedInjector {
  void injectAddCasterDialog(AddCasterDialog addCasterDialog);
}

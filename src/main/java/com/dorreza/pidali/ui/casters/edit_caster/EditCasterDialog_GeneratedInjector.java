/*
 * Declares the one method that injects dependencies into an EditCasterDialog.
 */
package com.dorreza.pidali.ui.casters.edit_caster;

public interface EditCasterDialog_GeneratedInjector {
  void injectEditCasterDialog(EditCasterDialog editCasterDialog);
}

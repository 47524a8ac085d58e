/*
 * Declares the one method through which an UpdateFragment gets its injected members filled in.
 */
package com.dorreza.pidali.ui.firmwares.update;

public interface UpdateFragment_GeneratedInjector {
  void injectUpdateFragment(UpdateFragment updateFragment);
}

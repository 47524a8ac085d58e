/*
 * Declares the one method that injects dependencies into a FirmwaresFragment.
 */
package com.dorreza.pidali.ui.firmwares;

public interface FirmwaresFragment_GeneratedInjector {
  void injectFirmwaresFragment(FirmwaresFragment firmwaresFragment);
}

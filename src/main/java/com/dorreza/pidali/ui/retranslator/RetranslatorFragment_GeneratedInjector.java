/*
 * Declares the entry point that injects a RetranslatorFragment's dependencies.
 */
package com.dorreza.pidali.ui.retranslator;

public interface RetranslatorFragment_GeneratedInjector {
  void injectRetranslatorFragment(RetranslatorFragment retranslatorFragment);
}

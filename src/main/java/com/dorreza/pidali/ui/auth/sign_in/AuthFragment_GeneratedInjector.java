/*
 * Declares the hook through which dependencies are injected into AuthFragment.
 */
package com.dorreza.pidali.ui.auth.sign_in;

public interface AuthFragment_GeneratedInjector {
    void injectAuthFragment(AuthFragment authFragment);
}

/*
 * Declares the hook through which dependencies are injected into AuthConfirmFragment.
 */
package com.dorreza.pidali.ui.auth.auth_confirm;

public interface AuthConfirmFragment_GeneratedInjector {
    void injectAuthConfirmFragment(AuthConfirmFragment authConfirmFragment);
}

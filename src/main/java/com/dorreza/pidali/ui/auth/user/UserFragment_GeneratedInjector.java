/*
 * Declares the hook through which dependencies are injected into UserFragment.
 */
package com.dorreza.pidali.ui.auth.user;

public interface UserFragment_GeneratedInjector {
    void injectUserFragment(UserFragment userFragment);
}

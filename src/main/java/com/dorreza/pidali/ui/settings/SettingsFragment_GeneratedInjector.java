/*
 * Declares the injection method that fills in a SettingsFragment's dependencies.
 */
package com.dorreza.pidali.ui.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}

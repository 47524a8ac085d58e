/*
 * Injection hook that ActivityC implements to fill the fields of MainActivity.
 */
package com.dorreza.pidali;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

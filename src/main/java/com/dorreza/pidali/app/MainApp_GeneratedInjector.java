/*
 * Injection hook that SingletonC implements to fill the fields of MainApp.
 */
package com.dorreza.pidali.app;

public interface MainApp_GeneratedInjector {
  void injectMainApp(MainApp mainApp);
}

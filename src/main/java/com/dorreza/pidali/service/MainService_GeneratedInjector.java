/*
 * Declares one method that fills the dependencies of a given MainService.
 */
package com.dorreza.pidali.service;

public interface MainService_GeneratedInjector {
  void injectMainService(MainService mainService);
}

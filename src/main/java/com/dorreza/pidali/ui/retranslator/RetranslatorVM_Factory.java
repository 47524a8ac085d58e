/*
 * Supplies RetranslatorVM objects to Dagger. The factory keeps one CasterRepository provider, and
 * get reads it on each call before passing the repository into newInstance, so every get makes a
 * new view model.
 */
package com.dorreza.pidali.ui.retranslator;

import com.dorreza.pidali.data.repositories.CasterRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RetranslatorVM_Factory implements Factory<RetranslatorVM> {
  private final Provider<CasterRepository> casterRepositoryProvider;

  private RetranslatorVM_Factory(Provider<CasterRepository> casterRepositoryProvider) {
    this.casterRepositoryProvider = casterRepositoryProvider;
  }

  @Override
  public RetranslatorVM get() {
    // The provider is read per call, so whether the repository is shared depends on how that
    // provider was bound.
    return newInstance(casterRepositoryProvider.get());
  }

  public static RetranslatorVM_Factory create(
      Provider<CasterRepository> casterRepositoryProvider) {
    return new RetranslatorVM_Factory(casterRepositoryProvider);
  }

  /**
   * This static helper builds the view model directly from a repository, bypassing the provider.
   */
  public static RetranslatorVM newInstance(CasterRepository casterRepository) {
    return new RetranslatorVM(casterRepository);
  }
}

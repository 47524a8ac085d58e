/*
 * Builds AppAboutVM view models from the Application and an UpdateAppRepository. get pulls both
 * values from their Dagger providers each time, and newInstance passes them straight to the
 * constructor.
 */
package com.dorreza.pidali.ui.app_about;

import android.app.Application;

import com.dorreza.pidali.data.repositories.UpdateAppRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppAboutVM_Factory implements Factory<AppAboutVM> {
  /**
   * The fields hold providers rather than values, so each get call sees whatever the providers
   * return at that moment.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<UpdateAppRepository> updateRepositoryProvider;

  private AppAboutVM_Factory(Provider<Application> applicationProvider,
      Provider<UpdateAppRepository> updateRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.updateRepositoryProvider = updateRepositoryProvider;
  }

  @Override
  public AppAboutVM get() {
    return newInstance(applicationProvider.get(), updateRepositoryProvider.get());
  }

  public static AppAboutVM_Factory create(Provider<Application> applicationProvider,
      Provider<UpdateAppRepository> updateRepositoryProvider) {
    return new AppAboutVM_Factory(applicationProvider, updateRepositoryProvider);
  }

  public static AppAboutVM newInstance(Application application,
      UpdateAppRepository updateRepository) {
    // Returns a new view model on every call, because this factory keeps no instance to reuse.
    return new AppAboutVM(application, updateRepository);
  }
}

/*
 * Builds a CloudApi by passing the Retrofit from retrofitProvider to ApiModule.provideCloudApi;
 * checkNotNullFromProvides turns a null result into an exception.
 */
package com.dorreza.pidali.data.di;

import com.dorreza.pidali.data.api.CloudApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the CloudApi from ApiModule, made by the @GisRetrofit Retrofit.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideCloudApiFactory implements Factory<CloudApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideCloudApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CloudApi get() {
    // Nothing is cached here: each get asks the provider for a Retrofit and calls ApiModule again.
    return provideCloudApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideCloudApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideCloudApiFactory(retrofitProvider);
  }

  // Static, so a caller holding a Retrofit can build the CloudApi directly with the same null
  // check.
  public static CloudApi provideCloudApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideCloudApi(retrofit));
  }
}

/*
 * Builds an UpdateApi by passing the Retrofit from retrofitProvider to ApiModule.provideUpdateApi;
 * a null result becomes an exception through checkNotNullFromProvides.
 */
package com.dorreza.pidali.data.di;

import com.dorreza.pidali.data.api.UpdateApi;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the UpdateApi from ApiModule, made by the @UpdateRetrofit Retrofit.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvideUpdateApiFactory implements Factory<UpdateApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideUpdateApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UpdateApi get() {
    // Each get fetches a Retrofit from the provider and calls ApiModule again, with no caching in
    // this factory.
    return provideUpdateApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideUpdateApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideUpdateApiFactory(retrofitProvider);
  }

  // Static, so a caller that already holds a Retrofit can skip the factory and still get the null
  // check.
  public static UpdateApi provideUpdateApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideUpdateApi(retrofit));
  }
}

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
public final class ApiModule_ProvideDataApiFactory implements Factory<UpdateApi> {
  private final Provider<Retrofit> retrofitProvider;

  private ApiModule_ProvideDataApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UpdateApi get() {
    return provideDataApi(retrofitProvider.get());
  }

  public static ApiModule_ProvideDataApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideDataApiFactory(retrofitProvider);
  }

  public static UpdateApi provideDataApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideDataApi(retrofit));
  }
}

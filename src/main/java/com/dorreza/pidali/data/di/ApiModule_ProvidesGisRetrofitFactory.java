/*
 * Builds a Retrofit by passing the AuthInterceptor from authInterceptorProvider to
 * ApiModule.providesGisRetrofit; checkNotNullFromProvides turns a null result into an exception.
 */
package com.dorreza.pidali.data.di;

import com.dorreza.pidali.data.api.AuthInterceptor;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the Retrofit with AuthInterceptor (@GisRetrofit) from ApiModule.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvidesGisRetrofitFactory implements Factory<Retrofit> {
  // Because this binding has an input, each factory holds its own provider, and create makes a new
  // factory each time instead of sharing one instance.
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private ApiModule_ProvidesGisRetrofitFactory(Provider<AuthInterceptor> authInterceptorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public Retrofit get() {
    // The interceptor is fetched on every get, before ApiModule is called.
    return providesGisRetrofit(authInterceptorProvider.get());
  }

  public static ApiModule_ProvidesGisRetrofitFactory create(
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new ApiModule_ProvidesGisRetrofitFactory(authInterceptorProvider);
  }

  public static Retrofit providesGisRetrofit(AuthInterceptor authInterceptor) {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providesGisRetrofit(authInterceptor));
  }
}

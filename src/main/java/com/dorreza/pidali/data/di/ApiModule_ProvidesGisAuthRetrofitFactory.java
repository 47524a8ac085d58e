package com.dorreza.pidali.data.di;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Retrofit without AuthInterceptor (@GisAuthRetrofit) from ApiModule; it has no inputs,
 * so one shared factory is enough.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvidesGisAuthRetrofitFactory implements Factory<Retrofit> {
  @Override
  public Retrofit get() {
    return providesGisAuthRetrofit();
  }

  public static ApiModule_ProvidesGisAuthRetrofitFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Retrofit providesGisAuthRetrofit() {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providesGisAuthRetrofit());
  }

  private static final class InstanceHolder {
    static final ApiModule_ProvidesGisAuthRetrofitFactory INSTANCE = new ApiModule_ProvidesGisAuthRetrofitFactory();
  }
}

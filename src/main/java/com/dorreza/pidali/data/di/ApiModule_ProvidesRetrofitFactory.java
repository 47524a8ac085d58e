package com.dorreza.pidali.data.di;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the update server's Retrofit (@UpdateRetrofit) from ApiModule; it has no inputs, so one
 * shared factory is enough.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApiModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  @Override
  public Retrofit get() {
    return providesRetrofit();
  }

  public static ApiModule_ProvidesRetrofitFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Retrofit providesRetrofit() {
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providesRetrofit());
  }

  private static final class InstanceHolder {
    static final ApiModule_ProvidesRetrofitFactory INSTANCE = new ApiModule_ProvidesRetrofitFactory();
  }
}

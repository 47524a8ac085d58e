/*
 * Supplies three singleton Retrofit instances, told apart by qualifiers, and the API interfaces
 * built from them. The update Retrofit uses its own base URL. The two GIS Retrofits share one base
 * URL and differ only in that the one feeding CloudApi adds AuthInterceptor to its OkHttp client.
 * AuthApi is built on the plain GIS client and, together with the auth SharedPreferences, is
 * passed to AuthManager.
 */
package com.dorreza.pidali.data.di

import android.content.SharedPreferences
import com.dorreza.pidali.data.api.AuthApi
import com.dorreza.pidali.data.api.AuthInterceptor
import com.dorreza.pidali.data.api.AuthManager
import com.dorreza.pidali.data.api.CloudApi
import com.dorreza.pidali.data.api.UpdateApi
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object ApiModule {

    /**
     * Every client here uses 10-second read and connect timeouts, while write and call timeouts
     * keep OkHttp's defaults.
     */
    @UpdateRetrofit
    @Singleton
    @Provides
    fun providesRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://updates.example/app/")
            .client(
                OkHttpClient.Builder()
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideUpdateApi(@UpdateRetrofit retrofit: Retrofit): UpdateApi {
        return retrofit.create(UpdateApi::class.java)
    }

    /**
     * Built without AuthInterceptor, so requests made through AuthApi go out without whatever that
     * interceptor adds.
     */
    @GisAuthRetrofit
    @Singleton
    @Provides
    fun providesGisAuthRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://gis.example/")
            .client(
                OkHttpClient.Builder()
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @GisRetrofit
    @Singleton
    @Provides
    fun providesGisRetrofit(authInterceptor: AuthInterceptor): Retrofit {
        // The interceptor is added as an application interceptor, so it runs on every call made
        // through CloudApi.
        val client = OkHttpClient.Builder()
            .readTimeout(10L, TimeUnit.SECONDS)
            .connectTimeout(10L, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor)
            .build()
        return Retrofit.Builder()
            .baseUrl("https://gis.example/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideAuthApi(@GisAuthRetrofit retrofit: Retrofit): AuthApi {
        return retrofit.create(AuthApi::class.java)
    }

    @Provides
    @Singleton
    fun provideCloudApi(@GisRetrofit retrofit: Retrofit): CloudApi {
        return retrofit.create(CloudApi::class.java)
    }

    /**
     * AuthManager receives the interceptor-free AuthApi and the preferences file bound under
     * AuthSharedPreferences.
     */
    @Provides
    @Singleton
    fun provideAuthManager(
        authApi: AuthApi,
        @AuthSharedPreferences authSharedPreferences: SharedPreferences
    ): AuthManager {
        return AuthManager(authApi, authSharedPreferences)
    }
}

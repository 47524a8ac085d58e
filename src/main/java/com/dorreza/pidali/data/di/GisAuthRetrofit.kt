/*
 * Qualifier for the GIS Retrofit built without AuthInterceptor, used by AuthApi.
 */
package com.dorreza.pidali.data.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class GisAuthRetrofit

/*
 * Qualifier for the GIS Retrofit whose client adds AuthInterceptor, used by CloudApi.
 */
package com.dorreza.pidali.data.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class GisRetrofit

/*
 * Qualifier for the Retrofit on the update base URL, which UpdateApi uses.
 */
package com.dorreza.pidali.data.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class UpdateRetrofit

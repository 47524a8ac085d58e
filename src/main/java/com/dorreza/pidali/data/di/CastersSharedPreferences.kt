/*
 * Qualifier that selects the casters SharedPreferences binding over the auth one.
 */
package com.dorreza.pidali.data.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class CastersSharedPreferences

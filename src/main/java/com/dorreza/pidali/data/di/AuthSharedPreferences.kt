/*
 * Qualifier that selects the auth SharedPreferences binding over the casters one.
 */
package com.dorreza.pidali.data.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class AuthSharedPreferences

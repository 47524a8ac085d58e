/*
 * Runtime-retained Dagger qualifier that tags a binding as VersionCode.
 */
package com.dorreza.pidali.data.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class VersionCode

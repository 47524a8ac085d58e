/*
 * Hilt module in the singleton component that supplies a fixed version code and one shared
 * UsbDeviceManager built on the application context.
 */
package com.dorreza.pidali.service.di

import android.app.Application
import com.dorreza.pidali.data.di.VersionCode
import com.dorreza.pidali.service.device.usb.UsbDeviceManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object ServiceModule {

    @VersionCode
    @Provides
    @Singleton
    fun provideVersionCode(): Int {
        return 21
    }

    @Provides
    @Singleton
    fun provideUsbDeviceManager(application: Application): UsbDeviceManager {
        val appContext = application.applicationContext
        // The scope has no parent job, so nothing in this module ever cancels it.
        val scope = CoroutineScope(Dispatchers.IO)
        return UsbDeviceManager(appContext, scope)
    }

}

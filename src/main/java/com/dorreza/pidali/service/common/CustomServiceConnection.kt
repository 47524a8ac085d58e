/*
 * Wraps ServiceConnection so callers supply only the connect callback, which receives the bound
 * IBinder; disconnection is ignored.
 */
package com.dorreza.pidali.service.common

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

open class CustomServiceConnection(val onConnected: (IBinder) -> Unit) : ServiceConnection {
    override fun onServiceDisconnected(name: ComponentName?) {}

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        onConnected(service)
    }
}

/*
 * Reads the device location through the platform LocationManager, gated on fine or coarse location
 * permission. getLastKnownLocation returns a cached fix. locationUpdates wraps listener callbacks
 * in a cold Flow that registers on collection and unregisters when collection stops.
 * awaitFirstLocation combines the two: it returns the cached fix first, else the first live update
 * within a timeout.
 */
package com.dorreza.pidali.service.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeoutOrNull

@Singleton
class PhoneLocationProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * Either permission is enough, so coarse alone still passes.
     */
    fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(): Location? {
        if (!hasLocationPermission()) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is tried before network, so a cached GPS fix wins even if the network one is newer.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (lm.isProviderEnabled(provider)) {
                val loc = lm.getLastKnownLocation(provider)
                if (loc != null) return loc
            }
        }
        return null
    }

    /**
     * Emits location updates; requires [hasLocationPermission].
     */
    @SuppressLint("MissingPermission")
    fun locationUpdates(minIntervalMs: Long = 2_000L): Flow<Location> = callbackFlow {
        if (!hasLocationPermission()) {
            close()
            return@callbackFlow
        }
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // trySend drops the fix instead of suspending when the channel is full or closed.
                trySend(location)
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

            override fun onProviderEnabled(provider: String) = Unit
            override fun onProviderDisabled(provider: String) = Unit
        }
        var registered = false
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (lm.isProviderEnabled(provider)) {
                // The same listener is registered with every enabled provider, so updates from
                // both providers interleave on the main looper. A minimum distance of 0 means only
                // the time interval throttles them.
                lm.requestLocationUpdates(
                    provider,
                    minIntervalMs,
                    0f,
                    listener,
                    Looper.getMainLooper(),
                )
                registered = true
            }
        }
        // Emits the cached fix up front so a collector need not wait for the first callback.
        getLastKnownLocation()?.let { trySend(it) }
        if (!registered) {
            close()
            return@callbackFlow
        }
        // Suspends until the collector cancels, then unregisters the listener from all providers
        // at once.
        awaitClose { lm.removeUpdates(listener) }
    }

    /**
     * Returns the cached location if available, otherwise waits for the first update up to [timeoutMs].
     */
    @SuppressLint("MissingPermission")
    suspend fun awaitFirstLocation(timeoutMs: Long = 15_000L): Location? {
        // A cached fix wins, however old it is.
        getLastKnownLocation()?.let { return it }
        if (!hasLocationPermission()) return null
        // Returns null when the timeout passes, or when the flow closes without emitting, such as
        // when no provider is enabled.
        return withTimeoutOrNull(timeoutMs) {
            locationUpdates().firstOrNull()
        }
    }
}

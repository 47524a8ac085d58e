/*
 * Reports whether the device has a network, either as a one-off check of the active network's
 * transports or as a flow of true/false updates. The flow registers its callback for
 * internet-capable networks when collected and unregisters it when collection ends.
 */
package com.dorreza.pidali.service.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork
    val capabilities = connectivityManager.getNetworkCapabilities(network)
    // No active network gives null capabilities and so false; only Wi-Fi, cellular or Ethernet
    // transports count.
    return capabilities != null && (
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    )
}

fun Context.networkStateFlow(): Flow<Boolean> = callbackFlow {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // trySend does not block the callback; its result is ignored, so a value is lost if
            // the channel buffer is full.
            trySend(true)
        }
        override fun onLost(network: Network) {
            trySend(false)
        }
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // With several networks, each callback sends its own value, so the latest emission
            // reflects whichever network reported last.
            val hasNetwork = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            trySend(hasNetwork)
        }
    }

    val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()
        
    connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    
    awaitClose {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}

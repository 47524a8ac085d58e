/*
 * Lists the three connection states: connected, error and disconnected.
 */
package com.dorreza.pidali.service.ntrip

enum class NtripConnectionState {
    CONNECTED, ERROR, DISCONNECTED
}

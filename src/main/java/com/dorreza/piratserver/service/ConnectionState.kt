/*
 * Lists the four states a connection can be in; Status starts DISCONNECTED.
 */
package com.dorreza.piratserver.service

enum class ConnectionState {
    ERROR,
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
}

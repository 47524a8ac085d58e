/*
 * Sorts connection states into those that end or fail the session and those that do not.
 */
@file:JvmName("NtripConnectionStatusKt")

package com.dorreza.pidali.service.ntrip

/**
 * Returns false only for Connecting, SendInitAuthPacket, Connected and ReceiveInitLine, which are
 * the in-progress and healthy states.
 */
fun NtripConnectionStatus.isErrorOrDisconnect(): Boolean {
    return (this is NtripConnectionStatus.ReceiveNotFoundException) ||
            (this is NtripConnectionStatus.ReceiveNotAllowedException) ||
            (this is NtripConnectionStatus.ReceiveInternalErrorException) ||
            (this is NtripConnectionStatus.ReceiveUndefinedException) ||
            (this is NtripConnectionStatus.NoCoordinatesForGGA) ||
            (this is NtripConnectionStatus.ServerClosedConnection) ||
            (this is NtripConnectionStatus.Disconnected) ||
            (this is NtripConnectionStatus.DisconnectByUser) ||
            (this is NtripConnectionStatus.NoInterntetException)
}

/*
 * Lists the states an NTRIP connection can report, from connecting and authenticating through
 * receiving data to each kind of failure or disconnect. Most states carry no data and are
 * singleton objects. States that come with a received line or a typed exception are classes, one
 * instance per event.
 */
package com.dorreza.pidali.service.ntrip

import com.dorreza.pidali.service.ntrip.exceptions.InternalErrorException
import com.dorreza.pidali.service.ntrip.exceptions.NotAllowedException
import com.dorreza.pidali.service.ntrip.exceptions.NotFoundException
import com.dorreza.pidali.service.ntrip.exceptions.UndefinedException

sealed class NtripConnectionStatus {
    object Disconnected : NtripConnectionStatus()
    object DisconnectByUser : NtripConnectionStatus()
    object Connecting : NtripConnectionStatus()
    object SendInitAuthPacket : NtripConnectionStatus()
    object ServerClosedConnection : NtripConnectionStatus()
    object Connected : NtripConnectionStatus()

    /**
     * The line and the exceptions below are plain constructor parameters, not properties, so a
     * consumer can tell the state by its type but cannot read the value back from it.
     */
    class ReceiveInitLine (line: String) : NtripConnectionStatus()
    class ReceiveUndefinedException (e: UndefinedException) : NtripConnectionStatus()
    class ReceiveNotFoundException (e: NotFoundException) : NtripConnectionStatus()
    class ReceiveNotAllowedException (e: NotAllowedException) : NtripConnectionStatus()
    class ReceiveInternalErrorException (e: InternalErrorException) : NtripConnectionStatus()

    object NoCoordinatesForGGA : NtripConnectionStatus()
    object NoInterntetException : NtripConnectionStatus()


}

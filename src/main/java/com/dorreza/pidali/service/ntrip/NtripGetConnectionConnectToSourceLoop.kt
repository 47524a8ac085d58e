/*
 * Sends the position as GGA once, then again each time five seconds pass, until the scope stops
 * being active.
 */
package com.dorreza.pidali.service.ntrip

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private suspend fun NtripGetConnection.connectToSourceLoop(scope: CoroutineScope) {
    this.position?.let { this.sendGga(it) }

    var updateTime = System.currentTimeMillis()
    var now = 0L

    //send new Position message every 5 seconds to ntrip server
    while (scope.isActive) {
        // With now still 0 on the first pass, this check fails.
        if (now - updateTime >= 5000L) {
            updateTime = now
            this.position?.let { sendGga(it) }
        }

        now = System.currentTimeMillis()
    }
}

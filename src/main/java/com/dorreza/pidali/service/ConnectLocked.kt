/*
 * Runs connect under connectMutex, so overlapping callers wait and take turns instead of
 * connecting at once.
 */
package com.dorreza.pidali.service

import kotlinx.coroutines.sync.withLock

internal suspend fun MainService.connectLocked() {
    connectMutex.withLock {
        connect()
    }
}

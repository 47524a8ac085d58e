/*
 * Counts received packets per message id in a mutable map, which packagesMap exposes read-only.
 */
package com.dorreza.pidali.service.ntrip

class RtcmCounter {
    private var packages = mutableMapOf<Int, Int>()

    val packagesMap: Map<Int, Int>
        get() = packages

    // Counts packets per message id, wrapping back to 0 after 100
    fun addPacket(packetId: Int): Map<Int, Int> {
        var currentPackets = packages[packetId] ?: 0
        currentPackets++
        packages[packetId] = if (currentPackets <= 100) currentPackets else 0
        // This is the live map, not a copy, so later counts show through it.
        return packagesMap
    }

    fun clearPackets() {
        packages.clear()
    }
}

/*
 * Turns a caster reply into SourceTableItems: each line containing STR gives its second field and
 * its distance from the current position, and the list is sorted nearest first before the socket
 * is closed.
 */
package com.dorreza.pidali.service.ntrip

import com.dorreza.pidali.service.math.VDMath

import java.io.DataInputStream
import java.net.Socket

private fun NtripGetConnection.readSourceTable(
    dataInputStream: DataInputStream,
    socket: Socket,
): List<SourceTableItem> {
    // readText blocks until the server closes the stream or the read fails.
    val response = dataInputStream.bufferedReader().readText()
    val absolutePosition = this.position?.ecef?.toTypedArray()

    val items = response.lines().filter { line ->
        line.contains(
            "STR"
        )
    }.map {
        val parts = it.split(";")
        var latitude: Double? = 0.0
        var longitude: Double? = 0.0
        // fields 9 and 10 hold the latitude and longitude of the mountpoint
        if (parts.size >= 11) {
            latitude = parts[9].toDoubleOrNull()
            longitude = parts[10].toDoubleOrNull()
        }
        val height = absolutePosition?.get(2) ?: 0.0
        // Without a position, or with a zero first or second coordinate, distance is 0.0, so such
        // entries sort first.
        val distance = if (absolutePosition == null || absolutePosition[0] == 0.0 || absolutePosition[1] == 0.0) {
            0.0
        } else {
            VDMath.baselineLen(
                VDMath.pos2ecef(
                    VDMath.deg2radEcef(absolutePosition)
                ),
                VDMath.pos2ecef(
                    VDMath.deg2radEcef(
                        arrayOf(
                            latitude ?: 0.0,
                            longitude ?: 0.0,
                            height
                        )
                    )
                )
            ) * 0.001
        }

        SourceTableItem(parts.getOrNull(1), distance)
    }.sortedBy { it.distance }

    socket.close()

    return items
}

package com.dorreza.pidali.service.ntrip

import java.io.DataInputStream
import java.net.InetSocketAddress
import java.net.Socket

private suspend fun NtripGetConnection.getSourceTable(
    host: String,
    port: Int,
    serialNumber: String,
    position: Array<Double>
): List<SourceTableItem> {
    // HTTP/1.0 request for the root path. The blank line ends the headers and asks the caster for
    // its source table.
    val mountString =
        "GET / HTTP/1.0\r\nUser-Agent: NTRIP PiSatel$serialNumber\r\n\r\n"

    val socket = Socket()
    socket.connect(
        InetSocketAddress(host, port),
        5000
    ) //socket connection to ntrip server or dataSource

    //request the source table from the caster
    socket.keepAlive = false
    // A read that waits over a second fails, and use closes the socket on every way out.
    socket.soTimeout = 1000
    socket.getOutputStream().write(mountString.toByteArray())
    val dataInputStream = DataInputStream(socket.getInputStream())
    return socket.use {

        // readText blocks until the caster closes the connection. Lines containing STR are treated
        // as mountpoint entries, and unparsable coordinates fall back to 0.0.
        val items = dataInputStream.bufferedReader().readText().lines().filter { it.contains("STR") }.map {
            val parts = it.split(";")
            var latitude: Double? = 0.0
            var longitude: Double? = 0.0
            // fields 9 and 10 hold the latitude and longitude of the mountpoint
            if (parts.size >= 11) {
                latitude = parts[9].toDoubleOrNull()
                longitude = parts[10].toDoubleOrNull()
            }
            val height = position[2]
            // A zero latitude or longitude means there is no fix. Every distance is then 0.0, and
            // the stable sort keeps the caster's order.
            val distance = if (position[0] == 0.0 || position[1] == 0.0) {0.0} else {
                distanceManager.getBaseDistance(
                    latitude ?: 0.0,
                    longitude ?: 0.0,
                    height
                ) * 0.001
            }

            // Field 1 is the mountpoint name. getOrNull gives null instead of throwing on a
            // one-field line.
            SourceTableItem(parts.getOrNull(1), distance)}.sortedBy { it.distance }

        socket.close()
        return@use items
    }
}

/*
 * Fetches an NTRIP caster's source table over a plain socket, turns its STR records into named
 * items with a distance to the current position, and keeps the mount points stored per caster. The
 * casterId overload looks up the caster's host and port, runs the socket overload with coordinates
 * from the container, and on success replaces the stored mount points. getCachedSourceTable
 * rebuilds the list from those stored mount points without any network access. Both paths sort by
 * name when no usable position exists, otherwise by distance and then by name.
 */
package com.dorreza.pidali.service.ntrip

import com.dorreza.pidali.data.models.entities.caster.MountpointEntity
import com.dorreza.pidali.data.repositories.CasterRepository
import com.dorreza.pidali.data.repositories.MountPointsRepository
import com.dorreza.pidali.service.distance.DistanceManager
import com.dorreza.pidali.service.math.VDMath
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NtripSourceTableFetcher @Inject constructor(
    private val casterRepository: CasterRepository,
    private val mountPointsRepository: MountPointsRepository,
    private val distanceManager: DistanceManager,
    private val ntripCoordinatesContainer: NtripCoordinatesContainer,
) {
    enum class SourcetableResult {
        SUCCESS, ERROR
    }

    /**
     * list is null whenever result is ERROR.
     */
    data class SourcetableData(val result: SourcetableResult, val list: List<SourceTableItem>?)


    suspend fun getSourceTable(casterId: Long, serialNumber: String): SourcetableData {
        return withContext(Dispatchers.IO) {
            val caster = casterRepository.getCasterById(casterId)
                ?: return@withContext SourcetableData(SourcetableResult.ERROR, null)

            // Filled by the socket overload with casterId 0, then copied with the real id before
            // saving.
            val mountPoints = mutableListOf<MountpointEntity>()
            getSourceTable(caster.host, caster.port, serialNumber, ntripCoordinatesContainer.getCoords(), mountPoints)
                .also {
                    // The caster's stored mount points (read by getCachedSourceTable) become those of this table.
                    if (it.result == SourcetableResult.SUCCESS) {
                        // Deleting first makes the insert a full replacement rather than a merge
                        // with older entries.
                        mountPointsRepository.deleteMountpoints(casterId)
                        mountPointsRepository.insertMountpoints(mountPoints.map { mp -> mp.copy(casterId = casterId) })
                    }
                }
        }
    }


    suspend fun getCachedSourceTable(casterId: Long): SourcetableData {

        val caster = casterRepository.getCasterById(casterId)
            ?: return SourcetableData(SourcetableResult.ERROR, null)

        val mpList = mountPointsRepository.getMountPoints(casterId)
        val coordinates = distanceManager.getCoordinates()
        // A position counts as usable only when it is non-null and neither latitude nor longitude
        // is exactly 0.0.
        val hasCoordinates =
            coordinates != null && coordinates[0] != 0.0 && coordinates[1] != 0.0


        // If the repository returns null, list stays null while result is still SUCCESS.
        val list = mpList?.map { mp ->
            SourceTableItem(
                mp.name,
                if (hasCoordinates) distanceManager.getBaseDistance(
                    mp.sourceLat ?: 0.0,
                    mp.sourceLon ?: 0.0,
                    coordinates?.get(2) ?: 0.0
                ) else 0.0
            )
        }?.let {
            if (!hasCoordinates)
                it.sortedBy { it.name }
            else
                it.sortedWith(compareBy({ it.distance }, { it.name }))
        }

        return SourcetableData(SourcetableResult.SUCCESS, list)
    }

    /**
     * mountPoints, when given, collects one entity per STR record as a side output of the parse.
     */
    suspend fun getSourceTable(
        host: String,
        port: Int,
        serialNumber: String,
        coordinates: Array<Double>?,
        mountPoints: MutableList<MountpointEntity>? = null,
    ): SourcetableData {
        return withContext(Dispatchers.IO) {
            try {
                val socket = Socket()
                // Connect times out after 500 ms, and reads time out after 1000 ms; either timeout
                // throws and ends as ERROR.
                socket.connect(InetSocketAddress(host, port), 500)
                socket.keepAlive = false
                socket.soTimeout = 1000

                val writer = socket.getOutputStream()

                // Minimal HTTP/1.0 request for the root path; the serial number is appended
                // directly to the user agent string.
                writer.write(("GET / HTTP/1.0\r\n" +
                        "User-Agent: NTRIP PiSatel" + serialNumber + "\r\n" +
                        "\r\n").toByteArray())

                val reader = socket.getInputStream().bufferedReader()
                socket.use {
                    // readText reads until the caster closes the connection, so the whole response
                    // is buffered before parsing.
                    val sourceTableFromCaster = reader.readText()

                    // Keep only the stream (STR) records of the source table
                    val sourceTableList =
                        sourceTableFromCaster.lines().filter {
                            it.startsWith(
                                "STR;",
                                ignoreCase = false
                            )
                        }.map {
                            // A line starting with "STR;" always yields at least two fields, so
                            // index 1, the mount point name, exists even if empty.
                            val rawItemList = it.split(";")
                            var lat: Double? = .0
                            var lon: Double? = .0
                            // Fields 9 and 10 of a record hold latitude and longitude
                            if (rawItemList.size > 10) {
                                lat = rawItemList[9].toDoubleOrNull()
                                lon = rawItemList[10].toDoubleOrNull()
                            }
                            mountPoints?.add(
                                MountpointEntity(name = rawItemList[1], casterId = 0L, sourceLat = lat, sourceLon = lon)
                            )

                            SourceTableItem(
                                rawItemList.getOrNull(1),
                                if (coordinates != null && coordinates[0] != 0.0 && coordinates[1] != 0.0) {
                                    // Both points go from degrees to ECEF, and the baseline length
                                    // between them is scaled by 0.001. For example, a baseline of
                                    // 12500 gives 12.5.
                                    val gpsLatLon = VDMath.deg2radEcef(coordinates)
                                    val gpsp = VDMath.pos2ecef(gpsLatLon)
                                    val baseLatLon = VDMath.deg2radEcef(
                                        arrayOf(
                                            lat ?: .0,
                                            lon ?: .0,
                                            coordinates[2]
                                        )
                                    )
                                    val basep = VDMath.pos2ecef(baseLatLon)
                                    val baseDist = VDMath.baselineLen(gpsp, basep)
                                    baseDist * .001
                                } else
                                    .0
                            )
                        }
                    // With no usable position every distance is 0.0, so the list is ordered by
                    // name alone.
                    SourcetableData(
                        SourcetableResult.SUCCESS, if (coordinates == null || coordinates[0] == 0.0 || coordinates[1] == 0.0)
                            sourceTableList.sortedBy { it.name }
                        else
                            sourceTableList.sortedWith(compareBy({ it.distance }, { it.name }))
                    )
                }
            } catch (e: Exception) {
                // Any failure while connecting, writing, reading or parsing is reported only as
                // ERROR with no list.
                e.printStackTrace()
                SourcetableData(SourcetableResult.ERROR, null)
            }
        }
    }

}

/*
 * Accumulates incoming byte chunks and extracts frames that start with the sync byte 0xD3 and pass
 * RtcmParser's checksum test. appendBuffer appends under the appendMutex monitor and runs
 * parsePacket. parsePacket calls findPacket, which uses findRTCMPacket to locate a candidate, and
 * then handleRtcm to validate and publish it. bufferList and parsePoint are the shared state:
 * parsePoint is where scanning resumes, and it is reset to 0 whenever consumed bytes are dropped
 * from the front. Accepted frames go to rtcmFlow and their message type goes to rtcmHeaderFlow.
 */
package com.dorreza.pidali.service.parser

import com.dorreza.pidali.service.common.toUnsignedInt
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex

class MainParser {
    /**
     * Index into bufferList where the next scan starts; findPacket advances it while scanning, so
     * bytes before it have already been rejected as frame starts.
     */
    var parsePoint = 0
    var time = 0.0
    private var timeIsSync = false
    private val parserFlow = MutableSharedFlow<ByteArray>(
        replay = 2,
        extraBufferCapacity = 256,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    private val rtcmFlow = MutableSharedFlow<ByteArray>(
        replay = 2,
        extraBufferCapacity = 128,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    /**
     * Carries the message type of each accepted frame, or null after clearFlow.
     */
    val rtcmHeaderFlow = MutableSharedFlow<Int?>(
        replay = 2,
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    private val rtcmParser: RtcmParser = RtcmParser()
    private var bufferList = mutableListOf<Byte>()
    private var rtcmHandle = true

    private val appendMutex = Mutex()

    fun setRTCMEnable(isEnable: Boolean) {
        rtcmHandle = isEnable
    }

    fun appendBuffer(rawData: ByteArray) {
        if (rawData.isEmpty()) return

        // synchronized uses appendMutex as a plain JVM monitor; that monitor is reentrant, so the
        // nested lock in parsePacket does not block.
        synchronized(appendMutex) {
            bufferList.addAll(rawData.toList())
            parsePacket(bufferList)
        }

    }

    fun parsePacket(rawData: List<Byte>) {
        var packageIndex: Pair<Int, Int>

        synchronized(appendMutex) {
            var cycleCount = parsePoint
            while (cycleCount < rawData.size) {
                packageIndex = findPacket()
                // Only a non-negative index moves parsePoint onto the found sync byte; -1 and -2
                // are status codes.
                if(packageIndex.second >= 0) parsePoint = packageIndex.second

                // パケットの終端まで読み込んでいない
                if(packageIndex.second == -2) break

                // -1 means no byte from parsePoint onward can start a frame, so the whole buffer
                // is discarded.
                if (packageIndex.second == -1) {
                    bufferList.clear()
                    parsePoint = 0
                    break
                }

                var status = -1
                if(packageIndex.first != 1) {
                    status = handleRtcm(packageIndex.second)
                }

                // On success the frame's bytes are dropped from the front and scanning restarts at
                // 0; e.g. a frame at index 5 with length 25 removes 30 bytes. On a failed check
                // only this sync byte is stepped over.
                if(status > 0)
                {
                    clearBuffer(packageIndex.second+status)
                    parsePoint = 0
                }else{
                    parsePoint++
                }
                cycleCount++
            }
        }
    }

    fun clearBuffer(packageLength: Int) {
        bufferList = bufferList.drop(packageLength).toMutableList()
    }

    /**
     * Returns isValid's result: the frame length, -1 for a bad length field, or -2 for a checksum
     * mismatch. tryEmit never suspends, so a value is not emitted when the flow has no buffer
     * room.
     */
    fun handleRtcm(packageIndex: Int): Int {
        val packageLength: Int = rtcmParser.isValid(bufferList, packageIndex)
        if (packageLength <= 0) return packageLength

        val rtcmType = rtcmParser.getRtcmType(bufferList, packageIndex)
        rtcmHeaderFlow.tryEmit(rtcmType)
        rtcmFlow.tryEmit(bufferList.subList(packageIndex, packageIndex + packageLength).toByteArray())

        return packageLength
    }

    /**
     * Returns (2, index) for a complete candidate and (2, -2) when its bytes have not all arrived.
     * It returns (_, -1) when nothing from parsePoint onward qualifies. Sync bytes are ignored
     * while rtcmHandle is false.
     */
    fun findPacket(): Pair<Int, Int> {
        var resultType = 0
        var foundIndex = -1
        val syncRtcm: Byte = 0xD3.toByte()
        var cycleCount = parsePoint

        while (cycleCount < bufferList.size){

            parsePoint = cycleCount
            if (bufferList[cycleCount] == null) {
                cycleCount++
                continue
            }

            val rawData: Byte = bufferList[cycleCount]
            val unsignedData = rawData.toUnsignedInt()

            if (unsignedData == syncRtcm.toUnsignedInt() && rtcmHandle) {
                foundIndex = findRTCMPacket(cycleCount)
                if(foundIndex != -1){
                    resultType = 2
                    break
                }
            }else{
                resultType = -1
            }
            cycleCount++
        }
        return Pair(resultType, foundIndex)
    }

    fun findRTCMPacket(position: Int): Int {
        val rtcmSync: Byte = 0xD3.toByte()
        val unsignedByte: Int = bufferList[position].toUnsignedInt()
        if (unsignedByte != rtcmSync.toUnsignedInt()) return -1

        if (bufferList.size - position < 4) return -2
        val packageLength = (bufferList[position + 1].toUnsignedInt()) shl 8 or (bufferList[position + 2].toUnsignedInt())
        if ((packageLength and 0xFC00) != 0) return -1
        // A frame spans 3 header bytes, the payload and 3 checksum bytes, so length 19 needs 25
        // bytes from position.
        if (packageLength + 6 > bufferList.size - position) return -2

        return position
    }

    fun clearFlow() {
        // Pushes null as the latest header, so collectors and the replay cache see no current
        // type.
        rtcmHeaderFlow.tryEmit(null)
    }

    /**
     * Takes the same monitor as appendBuffer and parsePacket, and scanning starts again at the
     * front of the emptied buffer.
     */
    fun clearParserData() {
        synchronized(appendMutex) {
            bufferList.clear()
            parsePoint = 0
            parserFlow.resetReplayCache()
        }
    }

    companion object {
        const val CNB_LEN_CRC = 4
    }
}

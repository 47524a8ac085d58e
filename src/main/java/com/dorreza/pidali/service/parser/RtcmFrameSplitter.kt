/*
 * Turns a stream of byte chunks into whole frames that start with 0xD3 and pass
 * RtcmParser.isValid. Any incomplete tail is kept in buffer across feed calls. feed returns only
 * the frames completed by the data so far, and bytes that cannot begin a frame are discarded.
 */
package com.dorreza.pidali.service.parser

import com.dorreza.pidali.service.common.toUnsignedInt

class RtcmFrameSplitter(private val rtcmParser: RtcmParser = RtcmParser()) {
    private val buffer = ArrayList<Byte>(4096)

    fun feed(chunk: ByteArray): List<ByteArray> {
        if (chunk.isEmpty()) return emptyList()
        buffer.addAll(chunk.toList())
        val frames = mutableListOf<ByteArray>()
        var index = 0

        while (index < buffer.size) {
            while (index < buffer.size && buffer[index].toUnsignedInt() != 0xD3) {
                index++
            }
            // No sync byte remains, so nothing in the buffer can begin a frame.
            if (index >= buffer.size) {
                buffer.clear()
                return frames
            }
            if (buffer.size - index < 3) {
                compact(index)
                return frames
            }

            val payloadLength =
                (buffer[index + 1].toUnsignedInt() shl 8) or buffer[index + 2].toUnsignedInt()
            // A length with any of the top six bits set cannot be a frame; the scan resumes one
            // byte later.
            if ((payloadLength and 0xFC00) != 0) {
                index++
                continue
            }

            val frameLength = payloadLength + 6
            if (buffer.size - index < frameLength) {
                compact(index)
                return frames
            }

            // The candidate is copied so that isValid reads it from offset 0; a failed check steps
            // over only this sync byte.
            val candidate = buffer.subList(index, index + frameLength).toList()
            val status = rtcmParser.isValid(candidate, 0)
            if (status > 0) {
                frames.add(candidate.toByteArray())
                index += frameLength
            } else {
                index++
            }
        }

        compact(index)
        return frames
    }

    fun getType(frame: ByteArray): Int {
        return rtcmParser.getRtcmType(frame.toList(), 0)
    }

    fun clear() {
        buffer.clear()
    }

    private fun compact(from: Int) {
        // Drops the bytes before from, so the next feed starts at the kept frame start.
        if (from <= 0) return
        if (from >= buffer.size) {
            buffer.clear()
            return
        }
        val rest = buffer.subList(from, buffer.size).toList()
        buffer.clear()
        buffer.addAll(rest)
    }
}

/*
 * Decodes integers and floating-point values from byte lists at a given offset, mostly least
 * significant byte first, and encodes a UInt as four big-endian bytes. Each byte is masked to
 * 0..255 before shifting, so sign bits never spread into higher positions. The prefix and suffix
 * checks compare raw byte arrays.
 */
package com.dorreza.pidali.service.common

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Little-endian: byte i is shifted left by 8·i, so [0x34, 0x12] gives 0x1234. With length 4, a top
 * byte of 0x80 or more yields a negative Int.
 */
fun List<Byte>.bytesToInt(startPosition: Int, length: Int): Int {
    var value = 0
    for (i in 0 until length) {
        val shift = i * 8
        value = value or (this[i + startPosition].toUnsignedInt() shl shift)
    }

    return value
}

/**
 * Big-endian: the byte at startPosition is most significant. For example, [0x12, 0x34] gives
 * 0x1234.
 */
fun List<Byte>.bytesToIntReverse(startPosition: Int, length: Int): Int {
    var value = 0
    for (i in 0 until length) {
        val shift = (length - 1 - i) * 8
        value = value or (this[i + startPosition].toUnsignedInt() shl shift)
    }

    return value
}

/**
 * Little-endian into a Long, so the four bytes [0xFF, 0xFF, 0xFF, 0xFF] give 4294967295 rather
 * than -1.
 */
fun List<Byte>.bytesToUnsignedLong(startPosition: Int, length: Int): Long {
    var result = 0L
    repeat(length) { i ->
        val shift = i * 8
        result = result or (((this[i + startPosition].toInt() and 0xFF).toLong()) shl shift)
    }
    return result
}


fun List<Byte>.bytesToLong(startPosition: Int, length: Int): Long {
    var value = 0L
    val endPosition = startPosition + length

    for (i in startPosition until endPosition) {
        value = value or (((this[i].toInt() and 0xFF).toLong()) shl ((i - startPosition) * 8))
    }
    return value
}

/**
 * Reads exactly eight bytes little-endian; a length under eight throws BufferUnderflowException,
 * and bytes past the eighth are ignored.
 */
fun List<Byte>.bytesToDouble(startPosition: Int, length: Int): Double =
    ByteBuffer.wrap(this.subList(startPosition, startPosition + length).toByteArray())
        .order(java.nio.ByteOrder.LITTLE_ENDIAN).double

fun List<Byte>.bytesToFloat(startPosition: Int, length: Int): Float =
    ByteBuffer.wrap(this.subList(startPosition, startPosition + length).toByteArray())
        .order(java.nio.ByteOrder.LITTLE_ENDIAN).float

fun List<Byte>.bytesToUshort(startPosition: Int, length: Int): Long {
    var result = 0
    for (i in 0 until length) {
        result = result or (this[i + startPosition].toInt() and 0xFF shl (i * 8))
    }
    return result.toLong()
}

fun Byte.toUnsignedInt(): Int =
    this.toInt() and 0xFF

/**
 * Emits the most significant byte first, so 0x01020304u gives [1, 2, 3, 4].
 */
fun UInt.toByteArray(): ByteArray {
    return byteArrayOf(
        (this.toInt() and 0xFF000000.toInt() ushr 24).toByte(), // MSB
        (this.toInt() and 0x00FF0000 ushr 16).toByte(),
        (this.toInt() and 0x0000FF00 ushr 8).toByte(),
        (this.toInt() and 0x000000FF).toByte()                 // LSB
    )
}

/**
 * An empty suffix always matches.
 */
fun ByteArray.endsWith(suffix: ByteArray): Boolean {
    if (suffix.size > size) return false
    for (i in suffix.indices) {
        if (this[this.size - suffix.size + i] != suffix[i]) return false
    }
    return true
}

fun ByteArray.startsWith(prefix: ByteArray): Boolean {
    if (prefix.size > size) return false
    for (i in prefix.indices) {
        if (this[i] != prefix[i]) return false
    }
    return true
}

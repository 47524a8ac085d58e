package com.dorreza.pidali.service.device.dfu

import java.io.File
import java.io.IOException
import java.util.zip.CRC32
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * USB DFU 1.1 with ST's DfuSe extensions, as the STM32 system bootloader speaks it. Every request
 * is a control transfer on the DFU interface of the device given by setUsb. Commands (set address
 * pointer 0x21, erase 0x41) travel as DFU_DNLOAD block 0; data blocks are DFU_DNLOAD/DFU_UPLOAD
 * block n >= 2 at address pointer + (n - 2) * TRANSFER_SIZE.
 *
 * download, upload and massEraseCommand only send their request, and the caller polls getStatus.
 * setAddressPointer, programFirmware and leaveDfuMode run their whole sequence themselves, and the
 * first two leave the device in dfuIDLE, where an UPLOAD may follow. Failed transfers throw
 * IOException. Everything blocks, so it belongs on a background thread.
 */
class Dfu(private val deviceVid: Int, private val devicePid: Int) {

    interface DfuListener {
        fun onStatusMsg(msg: String)
    }

    /**
     * The six bytes of a DFU_GETSTATUS reply.
     */
    class DfuStatus {
        var bStatus: Byte = 0
        var bwPollTimeout: Int = 0
        var bState: Byte = 0
        var iString: Byte = 0
    }

    private var usb: Usb? = null
    private var listener: DfuListener? = null

    /** The address the last setAddressPointer named; programFirmware writes a .bin from here. */
    private var addressPointer: Int = 0
    /** The start of the last image written, where leaveDfuMode has the device start. */
    private var startAddress: Int = 0

    private val progress = MutableStateFlow(0)
    val progressFlow: StateFlow<Int> = progress

    fun setUsb(usb: Usb?) {
        this.usb = usb
    }

    fun setListener(listener: DfuListener) {
        this.listener = listener
    }

    fun getStatus(status: DfuStatus) {
        val buffer = ByteArray(6)
        val length = transfer(DFU_IN, DFU_GETSTATUS, 0, buffer, buffer.size)
        if (length < 6) throw IOException("DFU_GETSTATUS failed ($length)")
        status.bStatus = buffer[0]
        status.bwPollTimeout = (buffer[1].toInt() and 0xff) or
                ((buffer[2].toInt() and 0xff) shl 8) or
                ((buffer[3].toInt() and 0xff) shl 16)
        status.bState = buffer[4]
        status.iString = buffer[5]
    }

    /**
     * A device that is not in dfuERROR may stall this request; the stall is not an error here, as
     * the next GETSTATUS tells the state.
     */
    fun clearStatus() {
        transfer(DFU_OUT, DFU_CLRSTATUS, 0, null, 0)
    }

    fun abort() {
        if (transfer(DFU_OUT, DFU_ABORT, 0, null, 0) < 0) throw IOException("DFU_ABORT failed")
    }

    fun setAddressPointer(address: Int) {
        addressPointer = address
        command(DFUSE_SET_ADDRESS, address)
        waitDone()
        abortToIdle()
    }

    /**
     * Erases the page or sector that holds the address.
     */
    fun massEraseCommand(address: Int) {
        command(DFUSE_ERASE, address)
    }

    fun download(data: ByteArray, nBlock: Int) {
        val length = transfer(DFU_OUT, DFU_DNLOAD, nBlock, data, data.size)
        if (length < 0) throw IOException("DFU_DNLOAD block $nBlock failed ($length)")
    }

    fun upload(data: ByteArray, length: Int, blockNum: Int) {
        val read = transfer(DFU_IN, DFU_UPLOAD, blockNum, data, length)
        if (read < 0) throw IOException("DFU_UPLOAD block $blockNum failed ($read)")
    }

    /**
     * Writes a raw .bin image from the current address pointer, or each element of a DfuSe .dfu
     * file at its own address. The sectors it covers are erased first, and progressFlow goes from
     * 0 to 100 as blocks are written. With useCrc != 0 every element is read back and its CRC-32
     * compared with the file's. The device is left in dfuIDLE. Returns the number of bytes written.
     */
    fun programFirmware(binaryFile: File, useCrc: Int): Int {
        val elements = readImage(binaryFile.readBytes())
        val total = elements.sumOf { it.second.size }
        progress.value = 0
        startAddress = elements.first().first
        abortToIdle()

        val sectors = sectors()
        for ((address, data) in elements) {
            for (sector in sectorsToErase(sectors, address, data.size)) {
                listener?.onStatusMsg(String.format("Erasing 0x%08x", sector))
                command(DFUSE_ERASE, sector)
                waitDone()
            }
        }

        var written = 0
        for ((address, data) in elements) {
            listener?.onStatusMsg(String.format("Writing %d bytes at 0x%08x", data.size, address))
            setAddressPointer(address)
            var offset = 0
            var block = 2
            while (offset < data.size) {
                val chunk = data.copyOfRange(offset, minOf(offset + TRANSFER_SIZE, data.size))
                download(chunk, block)
                waitDone()
                offset += chunk.size
                written += chunk.size
                block++
                progress.value = (written.toLong() * 100 / total).toInt()
            }
            abortToIdle()
        }

        if (useCrc != 0) {
            for ((address, data) in elements) {
                listener?.onStatusMsg(String.format("Verifying 0x%08x", address))
                val read = readMemory(address, data.size)
                if (crc32(read) != crc32(data)) {
                    throw IOException(String.format("CRC mismatch at 0x%08x", address))
                }
            }
        }
        listener?.onStatusMsg("Firmware written")
        return written
    }

    /**
     * DfuSe "leave DFU": the address pointer is set to the start of the image written, then a
     * zero-length DFU_DNLOAD and a GETSTATUS start manifestation, and the device runs from there.
     * The device may drop off the bus before it answers the last request.
     */
    fun leaveDfuMode() {
        command(DFUSE_SET_ADDRESS, startAddress)
        waitDone()
        download(ByteArray(0), 2)
        try {
            getStatus(DfuStatus())
        } catch (e: IOException) {
            listener?.onStatusMsg("Device left DFU mode")
        }
    }

    private fun transfer(requestType: Int, request: Int, value: Int, data: ByteArray?, length: Int): Int {
        val usb = usb ?: throw IOException(String.format("No DFU device %04x:%04x", deviceVid, devicePid))
        return usb.controlTransfer(requestType, request, value, usb.interfaceNumber, data, length, TIMEOUT_MS)
    }

    private fun command(code: Int, address: Int) {
        val data = byteArrayOf(
            code.toByte(),
            address.toByte(),
            (address shr 8).toByte(),
            (address shr 16).toByte(),
            (address shr 24).toByte()
        )
        val length = transfer(DFU_OUT, DFU_DNLOAD, 0, data, data.size)
        if (length < 0) throw IOException(String.format("DfuSe command 0x%02x failed", code))
    }

    /**
     * Polls GETSTATUS, waiting bwPollTimeout each time, until the device has finished the last
     * request; a DFU error status throws.
     */
    private fun waitDone(): DfuStatus {
        val status = DfuStatus()
        getStatus(status)
        var polls = 0
        while (status.bState.toInt() == STATE_DNLOAD_SYNC || status.bState.toInt() == STATE_DNBUSY ||
            status.bState.toInt() == STATE_MANIFEST_SYNC
        ) {
            if (++polls > MAX_POLLS) throw IOException("DFU device stays busy")
            Thread.sleep(status.bwPollTimeout.toLong().coerceAtLeast(1))
            getStatus(status)
        }
        if (status.bState.toInt() == STATE_ERROR || status.bStatus.toInt() != 0) {
            throw IOException("DFU error: status ${status.bStatus}, state ${status.bState}")
        }
        return status
    }

    private fun abortToIdle() {
        val status = DfuStatus()
        getStatus(status)
        if (status.bState.toInt() == STATE_ERROR) clearStatus() else if (status.bState.toInt() != STATE_IDLE) abort()
        getStatus(status)
        if (status.bState.toInt() != STATE_IDLE) throw IOException("DFU device not idle (${status.bState})")
    }

    private fun readMemory(address: Int, length: Int): ByteArray {
        setAddressPointer(address)
        val result = ByteArray(length)
        var offset = 0
        var block = 2
        while (offset < length) {
            val size = minOf(TRANSFER_SIZE, length - offset)
            val buffer = ByteArray(size)
            val read = transfer(DFU_IN, DFU_UPLOAD, block, buffer, size)
            if (read < size) throw IOException("DFU_UPLOAD block $block failed ($read)")
            buffer.copyInto(result, offset)
            offset += size
            block++
        }
        abortToIdle()
        return result
    }

    /**
     * A DfuSe file ("DfuSe" prefix, targets of address/size elements, 16-byte suffix ending in the
     * CRC) gives its elements; any other file is a raw image for the current address pointer.
     */
    private fun readImage(bytes: ByteArray): List<Pair<Int, ByteArray>> {
        if (bytes.isEmpty()) throw IOException("Empty firmware file")
        if (bytes.size < 11 + 16 || String(bytes, 0, 5, Charsets.US_ASCII) != "DfuSe") {
            return listOf(addressPointer to bytes)
        }
        val storedCrc = readInt(bytes, bytes.size - 4).toLong() and 0xffffffffL
        if (storedCrc != crc32(bytes.copyOfRange(0, bytes.size - 4)).inv() and 0xffffffffL) {
            throw IOException("DfuSe file CRC mismatch")
        }
        val elements = mutableListOf<Pair<Int, ByteArray>>()
        val targets = bytes[10].toInt() and 0xff
        var offset = 11
        repeat(targets) {
            if (String(bytes, offset, 6, Charsets.US_ASCII) != "Target") throw IOException("Bad DfuSe target")
            val count = readInt(bytes, offset + 270)
            offset += 274
            repeat(count) {
                val address = readInt(bytes, offset)
                val size = readInt(bytes, offset + 4)
                elements.add(address to bytes.copyOfRange(offset + 8, offset + 8 + size))
                offset += 8 + size
            }
        }
        if (elements.isEmpty()) throw IOException("DfuSe file holds no image")
        return elements
    }

    /**
     * The sector map from the DfuSe interface string, "@Name/0xADDR/N*SIZE[B|K|M]attr,...", as
     * (start, size) pairs. Without one, every TRANSFER_SIZE step counts as a page.
     */
    private fun sectors(): List<Pair<Long, Long>> {
        val name = usb?.interfaceName ?: return emptyList()
        val result = mutableListOf<Pair<Long, Long>>()
        val parts = name.split("/")
        var i = 1
        while (i + 1 < parts.size) {
            var start = parts[i].trim().removePrefix("0x").removePrefix("0X").toLongOrNull(16) ?: break
            for (group in parts[i + 1].split(",")) {
                val match = SECTOR_GROUP.find(group.trim()) ?: continue
                val count = match.groupValues[1].toInt()
                val size = match.groupValues[2].toLong() * when (match.groupValues[3]) {
                    "K" -> 1024L
                    "M" -> 1024L * 1024L
                    else -> 1L
                }
                repeat(count) {
                    result.add(start to size)
                    start += size
                }
            }
            i += 2
        }
        return result
    }

    private fun sectorsToErase(sectors: List<Pair<Long, Long>>, address: Int, length: Int): List<Int> {
        val first = address.toLong() and 0xffffffffL
        val end = first + length
        if (sectors.isEmpty()) {
            return (first until end step TRANSFER_SIZE.toLong()).map { it.toInt() }
        }
        return sectors.filter { (start, size) -> start < end && start + size > first }
            .map { it.first.toInt() }
    }

    private fun readInt(bytes: ByteArray, offset: Int): Int =
        (bytes[offset].toInt() and 0xff) or
                ((bytes[offset + 1].toInt() and 0xff) shl 8) or
                ((bytes[offset + 2].toInt() and 0xff) shl 16) or
                ((bytes[offset + 3].toInt() and 0xff) shl 24)

    private fun crc32(bytes: ByteArray): Long = CRC32().apply { update(bytes) }.value

    companion object {
        private const val DFU_OUT = 0x21
        private const val DFU_IN = 0xA1

        private const val DFU_DNLOAD = 1
        private const val DFU_UPLOAD = 2
        private const val DFU_GETSTATUS = 3
        private const val DFU_CLRSTATUS = 4
        private const val DFU_ABORT = 6

        private const val DFUSE_SET_ADDRESS = 0x21
        private const val DFUSE_ERASE = 0x41

        private const val STATE_IDLE = 2
        private const val STATE_DNLOAD_SYNC = 3
        private const val STATE_DNBUSY = 4
        private const val STATE_MANIFEST_SYNC = 6
        private const val STATE_ERROR = 10

        /** wTransferSize of the STM32 system bootloader. */
        private const val TRANSFER_SIZE = 2048
        private const val TIMEOUT_MS = 5000
        private const val MAX_POLLS = 10000

        private val SECTOR_GROUP = Regex("^(\\d+)\\*(\\d+)\\s*([BKM ]?)[a-g]$")
    }
}

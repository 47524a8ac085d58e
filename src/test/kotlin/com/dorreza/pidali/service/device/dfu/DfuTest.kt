/*
 * Writes flash through Dfu over a Usb set to the bootloader's USB device, then reads the flash
 * back from the bootloader to check what landed where. The listener stores each status message
 * with progressFlow's value at that moment, which ties each step of a write to its progress
 * figure.
 */
package com.dorreza.pidali.service.device.dfu

import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standins.dfu.StandInBootloader
import standins.radio.StandInRadio

/** The DfuSe requests and status polling of Dfu, and its progress figure, against the stand-in STM32 bootloader. */
@RunWith(RobolectricTestRunner::class)
class DfuTest {
    @get:Rule val files = TemporaryFolder()

    private val bootloader = StandInBootloader(StandInRadio("1.0.2", "X")).apply { attach() }
    private val progressAtMessages = mutableListOf<Pair<String, Int>>()
    private val dfu = Dfu(0x0483, 0xdf11).apply {
        setUsb(Usb(ApplicationProvider.getApplicationContext()).apply { setDevice(bootloader.usbDevice) })
        setListener(object : Dfu.DfuListener {
            override fun onStatusMsg(msg: String) {
                progressAtMessages += msg to progressFlow.value
            }
        })
    }

    @After
    fun unplug() = bootloader.detach()

    private fun file(bytes: ByteArray) = files.newFile().apply { writeBytes(bytes) }

    private fun bytes(size: Int, seed: Int) = ByteArray(size) { (it * seed + 1).toByte() }

    /** A DfuSe file: one target with each (address, data) element, its suffix and CRC. */
    private fun dfuseFile(vararg elements: Pair<Int, ByteArray>): File {
        val body = elements.sumOf { 8 + it.second.size }
        // The buffer holds an 11-byte prefix (5 signature, 1 version, 4 file size, 1 target
        // count), a 274-byte target prefix (6 + 1 + 4 + 255 + 4 + 4), each element's 8-byte header
        // and data, and a 16-byte suffix.
        val out = ByteBuffer.allocate(11 + 274 + body + 16).order(ByteOrder.LITTLE_ENDIAN)
        out.put("DfuSe".toByteArray()).put(1).putInt(out.capacity()).put(1)
        out.put("Target".toByteArray()).put(0).putInt(0).put(ByteArray(255)).putInt(body).putInt(elements.size)
        elements.forEach { (address, data) -> out.putInt(address).putInt(data.size).put(data) }
        // The suffix holds device release 0, the two ids also passed to Dfu's constructor with
        // 0xdf11 first, the 0x011a field, the UFD signature and the suffix length.
        out.putShort(0).putShort(0xdf11.toShort()).putShort(0x0483).putShort(0x011a).put("UFD".toByteArray()).put(16)
        // CRC32 runs over every byte before this field, and inv flips it, so the stored value is
        // the complement of the standard CRC32.
        val crc = CRC32().apply { update(out.array(), 0, out.position()) }.value.inv()
        return file(out.putInt(crc.toInt()).array())
    }

    @Test
    fun dfuseFileIsWrittenElementByElementErasingOnlyTheirSectorsWithProgressOverAllBytes() {
        val kept = bytes(3000, 3)
        dfu.setAddressPointer(0x08004000) // sector 1, which the file leaves alone
        // A plain binary written first, with 0 as the second argument, fills flash outside the
        // DfuSe elements; its messages are then cleared so that only the next run is checked.
        dfu.programFirmware(file(kept), 0)
        progressAtMessages.clear()
        val first = bytes(4500, 5)
        val second = bytes(1500, 11)

        // The result is the byte count over all elements, 4500 + 1500 = 6000.
        assertEquals(6000, dfu.programFirmware(dfuseFile(0x08000000 to first, 0x08020000 to second), 1))
        assertArrayEquals(first, bootloader.read(0x08000000, first.size))
        assertArrayEquals(second, bootloader.read(0x08020000, second.size))
        assertArrayEquals(kept, bootloader.read(0x08004000, kept.size))
        // Both erases come before any writing; progress counts bytes over all elements, so after
        // the first 4500 of 6000 it is 75, and verifying starts at 100.
        assertEquals(
            listOf(
                "Erasing 0x08000000" to 0, "Erasing 0x08020000" to 0,
                "Writing 4500 bytes at 0x08000000" to 0, "Writing 1500 bytes at 0x08020000" to 75,
                "Verifying 0x08000000" to 100, "Verifying 0x08020000" to 100, "Firmware written" to 100
            ),
            progressAtMessages
        )
    }

    @Test
    fun anErrorStatusFromTheDeviceEndsTheWriteWithAnIOException() {
        dfu.setAddressPointer(0x080FFC00) // 1 KB before the end of the flash
        // Writing 2048 bytes from 1 KB before the end runs past the flash, and the device's error
        // status ends programFirmware with an IOException.
        val error = assertThrows(IOException::class.java) { dfu.programFirmware(file(bytes(2048, 1)), 0) }
        assertEquals("DFU error: status 8, state 10", error.message) // errADDRESS, dfuERROR
    }
}

/*
 * Checks the firmware version and algo parsers that the device settings rely on, and how versions
 * compare.
 */
package com.dorreza.pidali.service.device

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The firmware version and protocol rules that the device settings rest on. */
class VersionProtocolTest {

    @Test
    fun versionIsTakenFromTheFirstVTagAndComparedNumerically() {
        // Only the first v tag counts; text after its three numbers, here -rc, and any later tag
        // are ignored.
        assertEquals(Version(2, 10, 3), Version.fromString("fw v2.10.3-rc v1.0.0"))
        // Parts compare as numbers, so 10 beats 9.
        assertTrue(Version.fromString("v2.10.0") > Version.fromString("v2.9.9"))
        assertTrue(Version(1, 2, 4) > Version(1, 2, 3))
    }

    @Test
    fun versionWithoutATagOrTooLargeAPartGivesZeros() {
        assertEquals(Version(0, 0, 0), Version.fromString(""))
        assertEquals(Version(0, 0, 0), Version.fromString("2.1.0"))
        // Only the part too large to read becomes 0; the others are kept.
        assertEquals(Version(0, 1, 2), Version.fromString("v99999999999.1.2"))
    }

    @Test
    fun protocolMatchesTrimmedAlgoIgnoringCaseAndFallsBackToPidali() {
        assertEquals(Protocol.MERIDIAN, Protocol.fromAlgo("  Meridian "))
        assertEquals(Protocol.PIDALI, Protocol.fromAlgo("unknown"))
        assertEquals(Protocol.PIDALI, Protocol.fromAlgo(null))
        assertEquals("Meridian", Protocol.MERIDIAN.toString())
    }
}

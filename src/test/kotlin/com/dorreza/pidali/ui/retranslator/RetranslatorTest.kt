/*
 * Exercises the retranslator screen end to end under Robolectric. Each test stores caster rows
 * through a MainService built from the app graph, grants location and feeds a GPS fix, and
 * connects the radio through RadioFixture. An NtripCaster on PORT, with USER, PASSWORD and the
 * TABLE source table, answers the app. The screen is reached through the toolbar menu, and
 * openRetranslator stores the navigation controller in nav, so it must run before any nav check.
 * The tests cover caster choice, source table fetch and sort, streaming to the radio with GGA sent
 * back, stopping, and the failure messages; the caster is closed after every test.
 */
package com.dorreza.pidali.ui.retranslator

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorreza.pidali.AppStart
import com.dorreza.pidali.R
import com.dorreza.pidali.RadioFixture
import com.dorreza.pidali.RadioFixture.Companion.binder
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.service.MainService
import com.google.android.material.appbar.MaterialToolbar
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Base64
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import standins.ntrip.NtripCaster

/**
 * The retranslator's jobs (issue 10) from the main menu's retranslator item, with the stand-in radio
 * plugged in and the stand-in NTRIP caster on 127.0.0.1 (caster.pidt.net in stubs/hosts).
 */
@RunWith(RobolectricTestRunner::class)
class RetranslatorTest {
    @get:Rule val fixture = RadioFixture()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit builds a new instance per test, so each test gets its own listener on PORT, and
     * closeCaster frees the port for the next one.
     */
    private val caster = NtripCaster(PORT, USER, PASSWORD, *TABLE)
    private lateinit var nav: NavController

    @After
    fun closeCaster() = caster.close()

    private fun <T : View> view(id: Int): T = fixture.activity.findViewById(id)

    private fun awaitText(text: String) = awaitUntil("\"$text\" on the screen") { text in fixture.texts() }

    /** A MainService of the app's Hilt graph, to reach its repositories. */
    private fun service() = Robolectric.buildService(MainService::class.java).create().get()

    /** A caster row, as the cloud download stores it. */
    private fun addCaster(caster: CasterEntity) = runBlocking { service().casterRepository.insert(caster) }

    /**
     * The defaults give a caster that starts at once: MSK1 is the nearest entry of TABLE and isGga
     * has the phone's position sent. Tests pass a null mountPoint to force a source table fetch,
     * or a wrong password to get a refusal.
     */
    private fun pidtCaster(mountPoint: String? = "MSK1", password: String = PASSWORD, isGga: Boolean = true) =
        CasterEntity(host = "caster.pidt.net", port = PORT, login = USER, password = password, mountPoint = mountPoint, isGga = isGga)

    /** The phone's location: permission granted and a GPS fix at 12:34:56 UTC. */
    private fun phoneAt(lat: Double, lon: Double) {
        // Both steps are needed for a usable fix: the permission grant here and the location
        // pushed through simulateLocation below.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            altitude = 150.0
            // Only the time of day reaches the checks: 12:34:56 UTC becomes "123456.00" in the GGA
            // line asserted further down.
            time = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .apply { set(2026, 0, 5, 12, 34, 56) }.timeInMillis
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    }

    /** Taps the main menu's retranslator item; with the radio connected, waits for the retranslator screen. */
    private fun openRetranslator(connected: Boolean = true) {
        // Kept in nav for the waits in every test. The tap goes through the menu, so the menu's
        // own handling runs, including the message shown without a radio.
        nav = (fixture.activity.supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment).navController
        view<MaterialToolbar>(R.id.mtb_main).menu.performIdentifierAction(R.id.mi_retranslator, 0)
        // Without a radio the screen is not expected to open, so callers pass connected = false
        // and wait for the message instead.
        if (connected) awaitUntil("the retranslator screen") { nav.currentDestination?.id == R.id.retranslatorFragment }
    }

    private fun notificationTitles() = shadowOf(context.getSystemService(NotificationManager::class.java))
        .allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }

    /** Taps Start, and Continue in the battery dialog. */
    private fun tapStart() {
        fixture.click(R.id.btn_retranslator_action)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    private fun startStreaming() {
        phoneAt(55.70, 37.50)
        addCaster(pidtCaster())
        fixture.startApp().connect()
        openRetranslator()
        tapStart()
        // transmitted() is the byte array the radio got; more than 200 bytes shows a running
        // stream, not a single frame.
        awaitUntil("frames on the radio") { fixture.radio.transmitted().size > 200 }
    }

    @Test
    fun pickTheCasterFromTheListOnlyOnPidtNet() {
        // This row's host differs from the other caster's, and the list below must refuse it with
        // a message.
        addCaster(CasterEntity(host = "caster.example", port = 2101, login = USER, password = PASSWORD))
        addCaster(pidtCaster())
        fixture.startApp()
        // Before connect the menu item gives "Connect the device first" instead of the screen.
        openRetranslator(connected = false)
        awaitText("Connect the device first")
        fixture.connect()
        openRetranslator()
        // The screen starts on caster.example, so only the pick from the list can change it to the
        // other caster.
        awaitText("caster.example:2101")

        fixture.click(R.id.btn_device_casters)
        awaitUntil("the caster list") { nav.currentDestination?.id == R.id.casterSelectFragment }
        val list = view<RecyclerView>(R.id.rv_select_caster)
        awaitUntil("both casters listed") { list.childCount == 2 }
        // Rows are found by their host text rather than by position, because the list order is not
        // part of what is checked.
        fun row(host: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.tv_item_caster_host).text == host }
        row("caster.example").performClick()
        awaitText("This caster cannot be selected")
        row("caster.pidt.net").performClick()
        awaitUntil("the apply button") { view<View>(R.id.fab_selected_casters_apply).isShown }
        fixture.click(R.id.fab_selected_casters_apply)

        awaitUntil("back on the retranslator screen") { nav.currentDestination?.id == R.id.retranslatorFragment }
        awaitText("caster.pidt.net:$PORT")
        // Applying the caster also fills the mount point field with its stored MSK1.
        assertEquals("MSK1", view<AutoCompleteTextView>(R.id.atv_sources).text.toString())
    }

    @Test
    fun getSourcesListsTheMountPointsNearestFirstWithTheirDistance() {
        phoneAt(55.70, 37.50)
        addCaster(pidtCaster(mountPoint = null))
        fixture.startApp().connect()
        openRetranslator()
        awaitText("caster.pidt.net:$PORT")

        fixture.click(R.id.btn_get_sources)
        val sources = view<AutoCompleteTextView>(R.id.atv_sources)
        // 3 is the number of STR lines in TABLE; the CAS and NET lines are not offered as sources.
        awaitUntil("the mount points") { sources.adapter?.count == 3 }
        val labels = (0 until 3).map { sources.adapter.getItem(it).toString() }
        // Labels have the form "NAME [km]". The expected order MSK1, TVER, SPB1 differs from
        // TABLE's order SPB1, MSK1, TVER, so this proves the screen sorts by distance from the
        // fix.
        assertEquals(listOf("MSK1", "TVER", "SPB1"), labels.map { it.substringBefore(" [") })
        // distanceBetween gives metres from the fix to MSK1's 55.75, 37.62; dividing by 1000 gives
        // km, and the label may differ by up to 0.15 km to allow for rounding.
        val km = FloatArray(1).also { Location.distanceBetween(55.70, 37.50, 55.75, 37.62, it) }[0] / 1000
        assertEquals(km.toDouble(), labels[0].substringAfter("[").removeSuffix("]").toDouble(), 0.15)
        // The nearest source is also put into the field, so a start would use it without a pick.
        assertEquals(labels[0], sources.text.toString())
        // The table request goes to path / with the radio's serial in the user agent and no
        // Authorization; single() also proves that only one request was made.
        assertEquals("GET / HTTP/1.0\r\nUser-Agent: NTRIP PiSatel${RadioFixture.SERIAL}", caster.requests().single())
        // The fetched table is also cached by the connection manager under the selected caster's
        // id.
        val kept = runBlocking { service().ntripConnectionManager.getCachedSourceTable(service().casterRepository.getSelectedItem()!!.id) }
        assertEquals(listOf("MSK1", "TVER", "SPB1"), kept.list!!.map { it.name })

        // With the caster closed, the second fetch cannot connect, which must surface as the error
        // text.
        caster.close()
        fixture.click(R.id.btn_get_sources)
        awaitText("Could not get the source table")
    }

    @Test
    fun aMountPointPickedFromTheListFilteredByTypedTextIsTheOneStarted() {
        phoneAt(55.70, 37.50)
        addCaster(pidtCaster(mountPoint = null))
        fixture.startApp().connect()
        openRetranslator()
        fixture.click(R.id.btn_get_sources)
        val sources = view<AutoCompleteTextView>(R.id.atv_sources)
        awaitUntil("the mount points") { sources.adapter?.count == 3 }
        // Typing SPB narrows the adapter to one match, so position 0 below means SPB1, not MSK1,
        // which held position 0 before filtering.
        sources.setText("SPB")
        awaitUntil("the list filtered") { sources.adapter.count == 1 }
        sources.onItemClickListener.onItemClick(null, null, 0, 0)
        tapStart()
        // Two requests are expected: the table fetch, then the stream, which must ask for /SPB1.
        awaitUntil("the caster asked for a stream") { caster.requests().size == 2 }
        assertTrue(caster.requests()[1], caster.requests()[1].startsWith("GET /SPB1 "))
    }

    @Test
    fun leavingWhileTheSourceTableIsFetchedEndsTheFetchQuietly() {
        // A listener with backlog 1 that never accepts or writes: the connect completes through
        // the backlog but no bytes come, so the fetch hangs until it gives up. The caster row
        // points at its ephemeral port instead of PORT.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            phoneAt(55.70, 37.50)
            addCaster(pidtCaster(mountPoint = null).copy(port = silent.localPort))
            fixture.startApp().connect()
            openRetranslator()
            awaitText("caster.pidt.net:${silent.localPort}")
            // What would end the app on a phone: an exception that reaches the main thread's handler.
            val crashes = CopyOnWriteArrayList<Throwable>()
            // The test body runs on the main looper thread here, so exceptions the app would crash
            // on reach this thread's handler; swapping in a collector records them instead.
            val main = Thread.currentThread()
            val handler = main.uncaughtExceptionHandler
            main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
            try {
                fixture.click(R.id.btn_get_sources)
                // Leaves the screen while the fetch is still waiting on the silent listener.
                nav.popBackStack()
                awaitUntil("the main screen") { nav.currentDestination?.id == R.id.mainFragment }
                // The fetch gives up a second after the silent caster took the connection.
                val end = System.currentTimeMillis() + 2_000
                awaitUntil("the fetch's end") { System.currentTimeMillis() > end }
            } finally {
                // Restored even when a wait fails, so the collector does not outlive this test.
                main.uncaughtExceptionHandler = handler
            }
            // Comparing with an empty list prints any caught exceptions in the failure message.
            assertEquals(emptyList<Throwable>(), crashes)
        }
    }

    @Test
    fun aStartFromTheBatterySettingsRunsOnceTheScreenIsBackWithOneSetOfObservers() {
        phoneAt(55.70, 37.50)
        addCaster(pidtCaster())
        fixture.startApp().connect()
        openRetranslator()
        awaitText("caster.pidt.net:$PORT")
        fixture.click(R.id.btn_retranslator_action)
        // The positive button goes to the battery settings screen, so the start must wait for that
        // screen's result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The battery settings screen covers the app until the user comes back from it.
        val settings = shadowOf(fixture.activity).peekNextStartedActivityForResult().intent
        // Pausing and stopping before the result, then restarting and resuming, repeats the
        // lifecycle of a real trip to another screen.
        AppStart.controller.pause().stop()
        shadowOf(fixture.activity).receiveResult(settings, Activity.RESULT_OK, null)
        AppStart.controller.restart().resume()
        awaitUntil("frames on the radio") { fixture.radio.transmitted().size > 200 }
        assertEquals("Stop", fixture.text(R.id.btn_retranslator_action))
        // A count of 1 shows that coming back did not add a second collector of the byte stream.
        assertEquals(1, AppStart.service.binder.observeRetranslatorBytes().subscriptionCount.value)
    }

    @Test
    fun startStreamsTheCastersFramesToTheRadioAndSendsGga() {
        startStreaming()
        // Starting switches the radio's saved mode to "tx".
        assertEquals("tx", fixture.radio.savedSettings()["mode"])
        assertTrue(notificationTitles().contains("Retranslator is running"))
        val auth = Base64.getEncoder().encodeToString("$USER:$PASSWORD".toByteArray())
        // The stream request carries the mount point path, the user agent and Basic auth of
        // USER:PASSWORD in Base64. single() shows that no table fetch happened, because MSK1 was
        // already set.
        assertEquals("GET /MSK1 HTTP/1.0\r\nUser-Agent: NTRIP Checker\r\nAuthorization: Basic $auth", caster.requests().single())
        // What the radio got is a run of whole frames out of what the caster sent, in its order.
        val sent = caster.streamed()
        val got = fixture.radio.transmitted()
        // Tries every offset where got fits inside sent, since the radio can start mid-stream. If
        // got were longer than sent, the range would be empty and at would stay null.
        val at = (0..sent.size - got.size).firstOrNull { sent.copyOfRange(it, it + got.size).contentEquals(got) }
        assertTrue("the radio's bytes are not what the caster sent", at != null)
        // 0xD3 is the RTCM 3 preamble byte, so the radio's bytes begin on a frame boundary.
        assertEquals(0xD3, got[0].toInt() and 0xFF)

        awaitUntil("the count of each type") {
            // All three message types named in the STR entries must appear with counts.
            Regex("""RTCM: 1005:\d+ 1077:\d+ 1087:\d+""").matches(fixture.text(R.id.tv_retranslator_rtcm_packets))
        }
        // The rate must be a positive whole number: a leading zero or "0 B/s" fails.
        assertTrue(Regex("""[1-9]\d* B/s""").matches(fixture.text(R.id.tv_retranslator_bytes_rate)))
        assertTrue(fixture.text(R.id.tv_device_ntrip_logger).contains("Connected..."))
        assertEquals("Stop", fixture.text(R.id.btn_retranslator_action))
        awaitUntil("the phone's GGA at the caster") { caster.clientLines().isNotEmpty() }
        // NMEA: ddmm.mmmm, so 55.70 N 37.50 E is 55°42' N, 37°30' E
        assertTrue(caster.clientLines()[0], caster.clientLines()[0].startsWith("\$GPGGA,123456.00,5542.0000000,N,03730.0000000,E,1,8,"))
    }

    @Test
    fun stopClosesTheClientAndTheScreenReturnsToIdle() {
        startStreaming()
        fixture.click(R.id.btn_retranslator_action)
        // Stop must close the connection at the caster, counted per mount point.
        awaitUntil("the caster's client gone") { caster.clients("MSK1") == 0 }
        awaitUntil("the Start button") { fixture.text(R.id.btn_retranslator_action) == "Start" }
        assertTrue(notificationTitles().none { it == "Retranslator is running" })
        awaitUntil("the rate and counts idle") {
            // Both figures must fall back to their idle texts, not freeze at the last value.
            fixture.text(R.id.tv_retranslator_bytes_rate) == "0 B/s" && fixture.text(R.id.tv_retranslator_rtcm_packets) == "RTCM: none"
        }
    }

    @Test
    fun startingTheLocalServerStopsARunningRetranslator() {
        startStreaming()
        // Back on the main screen, where the server controls live.
        nav.popBackStack()
        awaitUntil("the main screen") { nav.currentDestination?.id == R.id.mainFragment }
        fixture.click(R.id.btn_server_start)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        awaitUntil("the server running") { view<View>(R.id.ll_main_server_connected).isShown }
        // Starting the server must end the retranslator's caster connection without a tap on Stop.
        awaitUntil("the caster's client gone") { caster.clients("MSK1") == 0 }
        assertTrue(notificationTitles().none { it == "Retranslator is running" })
        fixture.click(R.id.btn_server_stop) // port 5002 free for the next test
        awaitUntil("the server stopped") { view<View>(R.id.ll_main_server_disconnected).isShown }
    }

    @Test
    fun startWithoutAMountPointOrALocationEndsInItsMessage() {
        // No mount point is stored, so the first start must stop at the mount point check.
        addCaster(pidtCaster(mountPoint = null))
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fixture.startApp().connect()
        openRetranslator()
        awaitText("caster.pidt.net:$PORT")
        tapStart()
        awaitText("Select a mount point")

        view<AutoCompleteTextView>(R.id.atv_sources).setText("MSK1")
        // Now a mount point is typed but location is off, so the second start must stop at the GPS
        // check.
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        tapStart()
        awaitText("No GPS coordinates available")
        awaitUntil("the Start button") { fixture.text(R.id.btn_retranslator_action) == "Start" }
        // Neither failed start may have reached the caster.
        assertEquals(0, caster.requests().size)
    }

    @Test
    fun aCasterThatRefusesEndsTheRunWithItsAnswer() {
        phoneAt(55.70, 37.50)
        // A wrong password makes the caster refuse, and its answer must end the run.
        addCaster(pidtCaster(password = "wrong"))
        fixture.startApp().connect()
        openRetranslator()
        awaitText("caster.pidt.net:$PORT")
        tapStart()
        awaitUntil("the caster's answer in the log") {
            fixture.text(R.id.tv_device_ntrip_logger).contains("Server responded 401 or 403. Socket closed.")
        }
        awaitUntil("the Start button") { fixture.text(R.id.btn_retranslator_action) == "Start" }
        assertTrue(notificationTitles().none { it == "Retranslator is running" })
    }

    companion object {
        /**
         * The port NtripCaster listens on and the caster rows point at; the silent-listener test
         * overrides it.
         */
        const val PORT = 2101
        const val USER = "pidali"
        const val PASSWORD = "s3cret"
        /** Nearest first from 55.70 N 37.50 E: MSK1 (about 9 km), TVER (about 160 km), SPB1 (about 630 km). */
        val TABLE = arrayOf(
            "CAS;caster.pidt.net;2101;PiDali;PiDali;0;RUS;55.75;37.62;0.0.0.0;0;http://pidt.net",
            "NET;PIDT;PiDali;B;N;http://pidt.net;none;none;none",
            "STR;SPB1;Saint Petersburg;RTCM 3.2;1005(1),1077(1),1087(1);2;GPS+GLO;PIDT;RUS;59.93;30.33;0;0;gen;none;B;N;9600;",
            "STR;MSK1;Moscow;RTCM 3.2;1005(1),1077(1),1087(1);2;GPS+GLO;PIDT;RUS;55.75;37.62;0;0;gen;none;B;N;9600;",
            "STR;TVER;Tver;RTCM 3.2;1005(1),1077(1),1087(1);2;GPS+GLO;PIDT;RUS;56.86;35.90;0;0;gen;none;B;N;9600;",
        )
    }
}

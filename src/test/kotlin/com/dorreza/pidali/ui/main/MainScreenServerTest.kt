/*
 * Drives the main screen's local server under Robolectric, using a real TCP socket on port 5002.
 * The fixture starts the app and connects the radio. The test then starts the server and passes
 * the battery dialog with its negative button. It then checks the address rows, the clipboard copy
 * and the stream a client reads. The expected rows come from the host's own non-loopback IPv4
 * addresses, so the test fits whatever network the machine has. Stopping must empty the list and
 * refuse new connections, while the stream-test counter keeps changing.
 */
package com.dorreza.pidali.ui.main

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorreza.pidali.AppStart
import com.dorreza.pidali.R
import com.dorreza.pidali.RadioFixture
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.service.server.TcpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.net.ConnectException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.Socket

/** The local server (issue 7) from the main screen, with the stand-in radio and a TCP client on 127.0.0.1:5002. */
@RunWith(RobolectricTestRunner::class)
class MainScreenServerTest {
    /**
     * The rule owns the activity and the radio for each test; view() and every check below read
     * through fixture.activity, so they work only after startApp.
     */
    @get:Rule val fixture = RadioFixture()

    private fun <T : View> view(id: Int): T = fixture.activity.findViewById(id)

    @Test
    fun startServerRebroadcastsTheRadioOnPort5002AndStopClosesIt() {
        fixture.startApp().connect()
        fixture.click(R.id.btn_server_start)
        // Idling the main looper lets the dialog posted by the click exist before
        // getLatestAlertDialog reads it.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue("Battery optimisation" in AppStart.visibleTexts(dialog.window!!.decorView))
        // The start completes asynchronously after the button, so the next step polls for the
        // connected panel instead of asserting at once.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        awaitUntil("the server running") { view<View>(R.id.ll_main_server_connected).isShown }
        assertFalse(view<View>(R.id.ll_main_server_disconnected).isShown)

        val addresses = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .filter { it is Inet4Address && !it.isLoopbackAddress }.map { it.hostAddress!! }
        val rows = view<RecyclerView>(R.id.rv_main_adresses)
        // Rows appear only after the adapter binds, so the count is polled; with no external
        // address it waits for zero rows.
        awaitUntil("a row per address") { rows.childCount == addresses.size }
        assertEquals(addresses.map { "$it:5002" }, AppStart.visibleTexts(rows))
        // A machine with no address but loopback has only the 127.0.0.1 row's copy icon.
        val (icon, copied) = if (addresses.isEmpty()) view<View>(R.id.iv_main_connection_main_address) to "127.0.0.1"
            else rows.getChildAt(0).findViewById<View>(R.id.iv_item_address) to addresses[0]
        icon.performClick()
        val clipboard = fixture.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(copied, clipboard.primaryClip!!.getItemAt(0).text)
        awaitUntil("the copied snackbar") { "Address copied" in fixture.texts() }

        // Requests mount point PIDALI over HTTP/1.0; use closes the client socket when the block
        // ends, before the server is stopped below.
        TcpClient("GET /PIDALI HTTP/1.0").use { client ->
            awaitUntil("the radio's frames from the server") { client.rtcmTypes().containsAll(listOf(1005, 1077)) }
            // The reply text must begin with the prefix TcpClient.ICY holds.
            assertTrue(client.text().startsWith(TcpClient.ICY))
        }

        fixture.click(R.id.btn_server_stop)
        awaitUntil("the server stopped") { view<View>(R.id.ll_main_server_disconnected).isShown }
        assertFalse(view<View>(R.id.ll_main_server_connected).isShown)
        assertEquals(0, rows.adapter!!.itemCount)
        // With the server stopped nothing listens on the port, so a plain connect fails with
        // ConnectException.
        assertThrows(ConnectException::class.java) { Socket("127.0.0.1", TcpClient.PORT) }
        // Snapshot of the counter; the wait passes only once the text differs, showing the stream
        // test goes on after the server is gone.
        val counted = fixture.text(R.id.tv_settings_flow_test)
        awaitUntil("the stream test counting on") { fixture.text(R.id.tv_settings_flow_test) != counted }
    }
}

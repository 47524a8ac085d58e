/*
 * Exercises the Casters screen reached from Settings under Robolectric, seeding and reading the
 * app's database through DbModule and reaching cloud storage through a SignInService behind
 * HttpsFront. Tests cover the list and how selecting a row swaps the add and edit buttons, adding
 * and editing through dialogs, port checks, the redirect to sign-in for upload and download when
 * signed out, the uploaded JSON, a back press during a held upload, and how a download merges
 * items into the table. Helpers find the shown dialog or CastersFragment among the nav host's
 * child fragments and collect view-model flows directly instead of reading snackbars. Seeding with
 * database() comes before openCasters so rows exist when the screen first loads, and a closing
 * database() call reads back what the screen wrote.
 */
package com.dorreza.pidali.ui.casters

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dorreza.pidali.AppStart.Companion.visibleTexts
import com.dorreza.pidali.MainActivity
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.dorreza.pidali.data.di.DbModule
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.ui.auth.PASSWORD
import com.dorreza.pidali.ui.auth.TELEGRAM_ID
import com.dorreza.pidali.ui.auth.USER_NAME
import com.dorreza.pidali.ui.auth.click
import com.dorreza.pidali.ui.auth.signIn
import com.dorreza.pidali.ui.auth.startAtSettings
import com.dorreza.pidali.ui.casters.add_caster.AddCasterVM
import com.dorreza.pidali.ui.casters.edit_caster.EditCasterVM
import com.google.android.material.appbar.MaterialToolbar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standins.account.SignInService
import standins.https.HttpsFront

/** Issue 9's jobs from Settings -> Casters, against the database and the sign-in stand-in's cloud storage. */
@RunWith(RobolectricTestRunner::class)
class CastersTest {
    /**
     * A field, so each test gets a fresh service whose stored casters start empty.
     */
    private val service = SignInService(TELEGRAM_ID, PASSWORD, USER_NAME)
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Writes casters into the app's database (DbModule's) before the app opens it; gives what it holds. */
    private fun database(vararg casters: CasterEntity): List<CasterEntity> = runBlocking {
        // Opens its own database handle, separate from the one the app uses, and closes it in
        // finally even when an insert throws.
        val db = DbModule.provideDb(context)
        try {
            casters.forEach { db.casterDao().insertCaster(it) }
            // The read happens after the inserts, so the list returned is the whole table
            // including the rows just written.
            db.casterDao().getCasters()
        } finally {
            db.close()
        }
    }

    /**
     * Starts the app at Settings and taps the casters row; each call starts the launcher activity
     * afresh.
     */
    private fun openCasters(): Pair<MainActivity, NavController> {
        val (activity, nav) = startAtSettings()
        activity.click(R.id.ll_settings_casters)
        awaitUntil("the casters screen") { nav.currentDestination?.id == R.id.castersFragment }
        return activity to nav
    }

    /**
     * Runs a menu item of the casters toolbar as if it were tapped.
     */
    private fun MainActivity.menu(item: Int) =
        findViewById<MaterialToolbar>(R.id.mtb_casters).menu.performIdentifierAction(item, 0)

    /**
     * The cast fails unless the latest dialog is an AppCompat AlertDialog, so this must follow a
     * step that shows one.
     */
    private fun confirm() =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * The messages that [vm] hands its screen for a snackbar, from now on. Material holds a snackbar that waits behind
     * another (the sync's bar, or one an earlier test left) only weakly, and a garbage collection now and then
     * dropped it while the test waited, so the tests read the messages where the screens take them.
     */
    private fun <T> ViewModel.messages(flow: Flow<T>): List<T> =
        CopyOnWriteArrayList<T>().also { list -> viewModelScope.launch { flow.collect { list += it } } }

    /** Confirms the upload or download and waits until the sync is over; gives its messages. */
    private fun MainActivity.sync(): List<String> {
        // single() fails unless exactly one CastersFragment is a child of the nav host.
        val screen = navHost().childFragmentManager.fragments.filterIsInstance<CastersFragment>().single()
        // Fetches the view model kept for that fragment, so the collector attaches to the screen's
        // own instance.
        val vm = ViewModelProvider(screen)[CastersVM::class.java]
        // Collection starts before confirm, so the message of this very sync cannot be missed.
        val messages = vm.messages(vm.snackBarFlow)
        confirm()
        // The sync is over when the last value replayed by loadingFlow is false.
        awaitUntil("the sync") { vm.loadingFlow.replayCache == listOf(false) }
        return messages
    }

    private fun MainActivity.navHost() = supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment

    private fun MainActivity.texts() = visibleTexts(window.decorView)

    /**
     * RecyclerView binds rows after layout, so this waits until a view holder exists for the
     * position before returning its view.
     */
    private fun MainActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.rv_casters)
        awaitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * last() takes the dialog fragment added most recently, the one in front.
     */
    private fun MainActivity.shownDialog(): DialogFragment =
        navHost().childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()

    /** Fills the add/edit dialog: the port (as if picked from its list), login and password. */
    private fun DialogFragment.fill(port: String, login: String, password: String) {
        val dialog = requireDialog()
        // Passing false as the second argument sets the text without filtering the dropdown, as a
        // pick from the list would.
        dialog.findViewById<AutoCompleteTextView>(R.id.et_add_caster_port).setText(port, false)
        dialog.findViewById<EditText>(R.id.et_add_caster_login).setText(login)
        dialog.findViewById<EditText>(R.id.et_add_caster_password).setText(password)
    }

    private fun DialogFragment.save() = requireDialog().findViewById<View>(R.id.btn_add_caster_save).performClick()

    private fun DialogFragment.texts() = visibleTexts(requireDialog().window!!.decorView)

    @Test
    fun listShowsTheStoredCastersAndATapSwapsAddForEdit() {
        // Two casters on one host that differ in port and login, so row 1 is the second one.
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1"),
            CasterEntity(host = "caster.example", port = 4321, login = "bob", password = "b2"))
        val (activity, _) = openCasters()
        // Seeing both ports and logins means both rows are bound; an empty-list placeholder must
        // then be hidden.
        awaitUntil("both rows") { listOf("2101", "ann", "4321", "bob").all { it in activity.texts() } }
        assertFalse(activity.findViewById<View>(R.id.cl_casters_boilerplate).isShown)

        // A first tap selects the row and swaps the add button for edit; the second tap on the
        // same row swaps them back.
        activity.row(1).performClick()
        awaitUntil("the edit button") { activity.findViewById<View>(R.id.fab_casters_edit).isShown }
        assertFalse(activity.findViewById<View>(R.id.fab_casters_add).isShown)
        activity.row(1).performClick()
        awaitUntil("the add button") { activity.findViewById<View>(R.id.fab_casters_add).isShown }
        assertFalse(activity.findViewById<View>(R.id.fab_casters_edit).isShown)
    }

    @Test
    fun addSavesTheCasterAndTheListShowsIt() {
        val (activity, nav) = openCasters()
        awaitUntil("the empty list") { activity.getString(R.string.casters_empty) in activity.texts() }
        activity.click(R.id.fab_casters_add)
        awaitUntil("the add dialog") { nav.currentDestination?.id == R.id.addCasterDialog }
        activity.shownDialog().apply {
            fill("2101", "ann", "a1")
            // Tapping the GGA row turns the flag on, which is why the saved entity ends with true.
            requireDialog().findViewById<View>(R.id.ll_add_casters_gga).performClick()
            save()
        }
        awaitUntil("the list again") { nav.currentDestination?.id == R.id.castersFragment }
        awaitUntil("the new row") { listOf("caster.example", "2101", "ann").all { it in activity.texts() } }
        assertFalse(activity.findViewById<View>(R.id.cl_casters_boilerplate).isShown)
        // fill never types a host, yet the expected row holds caster.example with id 1 and no
        // mount point, so the add dialog supplies that host itself.
        assertEquals(listOf(CasterEntity(1, "caster.example", 2101, "ann", "a1", null, true)), database())
    }

    @Test
    fun editLoadsTheCasterSavesTheChangesAndReturnsToTheList() {
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1", mountPoint = "MP1"))
        val (activity, nav) = openCasters()
        activity.row(0).performClick()
        awaitUntil("the edit button") { activity.findViewById<View>(R.id.fab_casters_edit).isShown }
        activity.click(R.id.fab_casters_edit)
        awaitUntil("the edit dialog") { nav.currentDestination?.id == R.id.editCasterDialog }
        val dialog = activity.shownDialog()
        // Waits until the stored port, login and password show in the dialog before replacing them
        // with new values.
        awaitUntil("the caster loaded") { listOf("2101", "ann", "a1").all { it in dialog.texts() } }

        dialog.fill("4321", "anna", "a2")
        dialog.save()
        awaitUntil("the list again") { nav.currentDestination?.id == R.id.castersFragment }
        awaitUntil("the changed row") { listOf("4321", "anna").all { it in activity.texts() } }
        // The mount point MP1 survives the edit since the dialog leaves it alone, and the flag
        // stays false.
        assertEquals(listOf(CasterEntity(1, "caster.example", 4321, "anna", "a2", "MP1", false)), database())
    }

    /** Saves each port in turn; each gives its message, and the dialog stays open. */
    private fun DialogFragment.checkPorts(messages: List<String>, vararg portsAndMessages: Pair<String, String>) {
        for ((port, message) in portsAndMessages) {
            fill(port, "bob", "b2")
            save()
            // Each save must produce its own message before the next port is tried.
            awaitUntil("the message for port '$port'") { messages.lastOrNull() == message }
        }
        // Comparing the whole list shows each save gave exactly one message, in order, with
        // nothing extra.
        assertEquals(portsAndMessages.map { it.second }, messages)
    }

    @Test
    fun portChecksOfAddAndEdit() {
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1"))
        val (activity, nav) = openCasters()
        val empty = activity.getString(R.string.error_port_empty)
        // The expected text lists the allowed ports as "1234, 2101, 4321", formatted into the
        // error string.
        val allowed = activity.getString(R.string.error_port_allowed_format, "1234, 2101, 4321")

        activity.click(R.id.fab_casters_add)
        awaitUntil("the add dialog") { nav.currentDestination?.id == R.id.addCasterDialog }
        activity.shownDialog().apply {
            val vm = ViewModelProvider(this)[AddCasterVM::class.java]
            // An empty port gives the empty-port error; 8080 is not among the allowed ports and
            // gives the allowed-ports one.
            checkPorts(vm.messages(vm._error), "" to empty, "8080" to allowed)
        }
        // Failed saves keep the add dialog open; popBackStack then returns to the list.
        assertEquals(R.id.addCasterDialog, nav.currentDestination?.id)
        nav.popBackStack()

        activity.row(0).performClick()
        awaitUntil("the edit button") { activity.findViewById<View>(R.id.fab_casters_edit).isShown }
        activity.click(R.id.fab_casters_edit)
        awaitUntil("the edit dialog") { nav.currentDestination?.id == R.id.editCasterDialog }
        activity.shownDialog().apply {
            awaitUntil("the caster loaded") { "ann" in texts() }
            val vm = ViewModelProvider(this)[EditCasterVM::class.java]
            // In the edit dialog, 2102 is rejected the same way as 8080 was when adding.
            checkPorts(vm.messages(vm._error), "" to empty, "2102" to allowed)
        }
        assertEquals(R.id.editCasterDialog, nav.currentDestination?.id)
        // The rejected saves leave the stored row exactly as seeded.
        assertEquals(listOf(CasterEntity(1, "caster.example", 2101, "ann", "a1", null, false)), database())
    }

    @Test
    fun withoutSignInUploadAndDownloadGoToTheSignInGraph() {
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1"))
        HttpsFront(mapOf("gis.example" to service)).use {
            val (activity, nav) = openCasters()
            // Without signIn, upload and download each lead to the sign-in screen; popping back
            // returns to the list before the next item.
            for (item in listOf(R.id.mi_upload, R.id.mi_download)) {
                activity.menu(item)
                awaitUntil("the sign-in screen") { nav.currentDestination?.id == R.id.authFragment }
                nav.popBackStack()
                awaitUntil("the casters screen") { nav.currentDestination?.id == R.id.castersFragment }
            }
            // A null result shows that nothing was written to the service's storage.
            assertEquals(null, service.stored("casters"))
        }
    }

    @Test
    fun uploadSendsTheCastersToTheCloud() {
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1", mountPoint = "MP1"))
        HttpsFront(mapOf("gis.example" to service)).use {
            // signIn leaves the app signed in; openCasters then starts the app afresh and the
            // sign-in carries over.
            signIn(service)
            val (activity, _) = openCasters()
            activity.menu(R.id.mi_upload)
            // Confirming the upload must give exactly one message, caster_uploaded.
            assertEquals(listOf(activity.getString(R.string.caster_uploaded)), activity.sync())
            // The uploaded JSON keeps the entity's field order, and the flag the seed left unset
            // arrives as false.
            assertEquals("""[{"host":"caster.example","port":2101,"login":"ann","password":"a1","mountPoint":"MP1","isGga":false}]""",
                service.stored("casters"))
        }
    }

    @Test
    fun theSystemBackDuringASyncAsksBeforeLeavingEitherCasterList() {
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1"))
        val release = CountDownLatch(1)
        // Holds the reply to storage/set until the latch opens, so the upload stays running while
        // back is pressed.
        val held = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path == "/api/user/storage/set") release.await()
                return service.dispatch(request)
            }
        }
        HttpsFront(mapOf("gis.example" to held)).use {
            // The finally opens the latch even if an assertion fails, so a held request does not
            // stay blocked after the test.
            try {
                signIn(service)
                val (activity, nav) = openCasters()
                // Runs the same check on the casters list and the caster-select list, each with
                // its own toolbar.
                for ((screen, toolbar) in listOf(R.id.castersFragment to R.id.mtb_casters, R.id.casterSelectFragment to R.id.mtb_select_caster)) {
                    if (nav.currentDestination?.id != screen) nav.navigate(screen)
                    // Waits for both the destination and its toolbar view, since the toolbar is
                    // looked up right after.
                    awaitUntil("the list") { nav.currentDestination?.id == screen && activity.findViewById<View>(toolbar) != null }
                    activity.findViewById<MaterialToolbar>(toolbar).menu.performIdentifierAction(R.id.mi_upload, 0)
                    confirm()
                    // A shown sync progress indicator proves the upload is running when back is
                    // pressed.
                    awaitUntil("the sync running") { activity.findViewById<View>(R.id.cpi_caster_sync).isShown }
                    activity.onBackPressedDispatcher.onBackPressed()
                    // Runs the pending back handling so the dialog and destination can be checked
                    // at once.
                    ShadowLooper.idleMainLooper()
                    assertEquals(screen, nav.currentDestination?.id)
                    val ask = ShadowDialog.getLatestDialog() as AlertDialog
                    assertTrue(activity.getString(R.string.caster_sync_leave_message) in visibleTexts(ask.window!!.decorView))
                    // The negative button keeps the screen; the held upload is left running when
                    // the loop moves to the next list.
                    ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                }
            } finally {
                release.countDown()
            }
        }
    }

    /** Signs in, then downloads from the casters screen; gives the screen once the sync gave the message [expected]. */
    private fun download(expected: String): MainActivity = HttpsFront(mapOf("gis.example" to service)).use {
        // A full sign-in first, since download redirects to sign-in otherwise.
        signIn(service)
        val (activity, _) = openCasters()
        activity.menu(R.id.mi_download)
        assertEquals(listOf(expected), activity.sync())
        activity
    }

    @Test
    fun downloadUpdatesTheMatchingCasterAndInsertsTheNewOne() {
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1"))
        // The first item matches the seeded row by host, port and login, changing password, mount
        // point and flag; the second has no counterpart and is new.
        service.store("casters", """[{"host":"caster.example","port":2101,"login":"ann","password":"new","mountPoint":"MP1","isGga":true},""" +
            """{"host":"127.0.0.1","port":2102,"login":"bob","password":"b2","isGga":false}]""")
        // One item is inserted and one updated here, so the message is formatted with 1 and 1.
        val activity = download(context.getString(R.string.caster_synced_format, 1, 1))
        awaitUntil("the new row") { listOf("127.0.0.1", "2102", "bob").all { it in activity.texts() } }
        // The new row gets id 2; its missing mountPoint is stored as null.
        assertEquals(listOf(CasterEntity(1, "caster.example", 2101, "ann", "new", "MP1", true),
            CasterEntity(2, "127.0.0.1", 2102, "bob", "b2", null, false)), database())
    }

    @Test
    fun downloadMatchesByHostInAnyCasePortAndLoginAndSkipsItemsWithoutHostOrPort() {
        database(CasterEntity(host = "caster.example", port = 2101, login = "ann", password = "a1"),
            CasterEntity(host = "caster.example", port = 2101, login = "bob", password = "b1"),
            CasterEntity(host = "caster.example", port = 1234, login = null, password = null))
        // Five items: an upper-case host matching row 1, an unmatched port on a known host, an
        // item without login matching row 3, a blank host and port 0.
        service.store("casters", """[{"host":"Caster.EXAMPLE","port":2101,"login":"ann","password":"a2"},""" +
            """{"host":"caster.example","port":4321,"login":"bob","password":"b2"},""" +
            """{"host":"caster.example","port":1234,"password":"c2"},""" +
            """{"host":" ","port":2101,"login":"ann"},{"host":"caster.example","port":0,"login":"ann"}]""")
        // Traced: row 1 and row 3 are updated, the 4321 item is inserted, and the blank-host and
        // port-0 items are skipped, so the message takes 1 new and 2 updated.
        download(context.getString(R.string.caster_synced_format, 1, 2))
        // The matched row takes the downloaded host's case; rows built from items without isGga
        // hold null, and the second seeded row is untouched.
        assertEquals(listOf(CasterEntity(1, "Caster.EXAMPLE", 2101, "ann", "a2", null, null),
            CasterEntity(2, "caster.example", 2101, "bob", "b1", null, false),
            CasterEntity(3, "caster.example", 1234, null, "c2", null, null),
            CasterEntity(4, "caster.example", 4321, "bob", "b2", null, null)), database())
    }
}

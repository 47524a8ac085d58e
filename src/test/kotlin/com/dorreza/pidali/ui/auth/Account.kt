package com.dorreza.pidali.ui.auth

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.dorreza.pidali.AppStart
import com.dorreza.pidali.MainActivity
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import com.google.android.material.appbar.MaterialToolbar
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import standins.account.SignInService

/** The user that the sign-in stand-in is set up with in the tests. */
const val TELEGRAM_ID = "100200300"
const val PASSWORD = "s3cret"
const val USER_NAME = "Ada"

/** Hands each request to the sign-in stand-in and keeps what was asked and answered. */
class Recorder(private val service: Dispatcher) : Dispatcher() {
    val exchanges = CopyOnWriteArrayList<Pair<RecordedRequest, MockResponse>>()

    override fun dispatch(request: RecordedRequest): MockResponse =
        service.dispatch(request).also { exchanges += request to it }

    fun paths() = exchanges.map { it.first.path }
}

fun authPreferences(): SharedPreferences = ApplicationProvider.getApplicationContext<Context>()
    .getSharedPreferences("auth_preferences", Context.MODE_PRIVATE)

/** Starts the app and opens Settings from the main screen's menu. */
fun startAtSettings(): Pair<MainActivity, NavController> {
    val activity = AppStart.startLauncherActivity() as MainActivity
    val nav = (activity.supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment).navController
    activity.findViewById<MaterialToolbar>(R.id.mtb_main).menu.performIdentifierAction(R.id.mi_settings, 0)
    awaitUntil("the settings screen") { nav.currentDestination?.id == R.id.settingsFragment }
    return activity to nav
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
}

fun Activity.type(id: Int, text: String) {
    findViewById<EditText>(id).setText(text)
}

/** Signs in from Settings as the user does: the Telegram id and password, then the code the bot sent. */
fun signIn(service: SignInService): Pair<MainActivity, NavController> {
    val (activity, nav) = startAtSettings()
    activity.click(R.id.ll_settings_user)
    awaitUntil("the sign-in screen") { nav.currentDestination?.id == R.id.authFragment }
    activity.type(R.id.et_auth_telegram_id, TELEGRAM_ID)
    activity.type(R.id.et_auth_pin, PASSWORD)
    activity.click(R.id.btn_auth)
    awaitUntil("the confirm screen") { nav.currentDestination?.id == R.id.authConfirmFragment }
    activity.type(R.id.et_auth_confrm_code, service.lastCode())
    activity.click(R.id.iv_auth_confirmation)
    awaitUntil("the user screen") { nav.currentDestination?.id == R.id.userFragment }
    return activity to nav
}

package com.dorreza.pidali

import android.view.View
import android.widget.TextView
import com.dorreza.pidali.service.MainService
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import standins.radio.StandInRadio

/**
 * A phone with the stand-in radio (stubs/, standins.radio) plugged in: starts the app, or only its
 * MainService, and connects as the user does. Unplugs the radio after each test (use it as a @Rule).
 */
class RadioFixture : ExternalResource() {
    /** Firmware 1.0.2 unless set before it is plugged in. */
    val radio = StandInRadio("1.0.2", SERIAL)
    lateinit var activity: MainActivity

    fun startApp(plugIn: Boolean = true): RadioFixture {
        if (plugIn) radio.attach()
        activity = AppStart.startLauncherActivity() as MainActivity
        return this
    }

    /** Taps connect, and waits until the radio's settings are on the screen and it is back in data mode. */
    fun connect(): RadioFixture {
        click(R.id.btn_settings_connection)
        // Settings first: the radio is in data mode before connect too, and after reading them only on "exit".
        awaitUntil("the radio's settings on the screen") { text(R.id.et_settings_main_rx_freq).isNotEmpty() && radio.isInDataMode }
        return this
    }

    /** MainService alone, connected to the radio through its binder, as the main screen does. */
    fun connectService(): MainService {
        radio.attach()
        val service = Robolectric.buildService(MainService::class.java).create().get()
        service.binder.connect()
        awaitUntil("the radio's settings read") {
            service.binder.observeDeviceSettings().replayCache.isNotEmpty() && radio.isInDataMode
        }
        return service
    }

    fun click(id: Int) = activity.findViewById<View>(id).performClick()

    fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    fun texts() = AppStart.visibleTexts(activity.window.decorView)

    override fun after() = radio.detach()

    companion object {
        val MainService.binder get() = onBind(null) as MainService.MainBinder

        const val SERIAL = "3A0027001951"
    }
}

package com.dorreza.pidali

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.dorreza.pidali.service.MainService
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import standins.account.SignInService
import standins.dfu.StandInBootloader
import standins.https.HttpsFront
import standins.ntrip.NtripCaster
import standins.update.UpdateServer
import standins.radio.StandInRadio
import java.io.File

/**
 * The README's start command: starts the app as Android does (the manifest's Application, then the
 * launcher activity) on a phone with the stand-in radio plugged in (its firmware and serial number from
 * -Dradio.firmware and -Dradio.serial), prints the first screen's visible texts and saves it as
 * target/start/main.png.
 * Run with `mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`; not part of the tests.
 * The stand-ins serve while it runs (README, "Start the app").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /** The stand-ins the run serves (README, "Stand-ins"), set up from system properties. */
    private val standIns = HttpsFront(mapOf(
        "gis.example" to SignInService(
            System.getProperty("signin.telegramId", "100200300"),
            System.getProperty("signin.password", "pidali"),
            System.getProperty("signin.name", "PiDali user")
        ),
        "updates.example" to UpdateServer(
            File(System.getProperty("standins.updates", "target/start/updates")).apply { mkdirs() }
        )
    ))

    /** The NTRIP caster of the pidt.net casters (caster.pidt.net:2101), its user from system properties. */
    private val caster = NtripCaster(
        2101, System.getProperty("ntrip.user", "pidali"), System.getProperty("ntrip.password", "pidali"),
        "STR;PIDT1;PiDali;RTCM 3.2;1005(1),1077(1),1087(1);2;GPS+GLO;PIDT;RUS;55.75;37.62;0;0;gen;none;B;N;9600;"
    )

    @After
    fun stopStandIns() {
        standIns.close()
        caster.close()
    }

    @Test
    fun start() {
        val radio = StandInRadio().apply { attach() }
        StandInBootloader(radio) // the STM32 bootloader it restarts into for a firmware update
        println("Plugged in: $radio, as ${radio.usbDevice.deviceName}")
        val activity = startLauncherActivity()
        val root = activity.window.decorView
        println("Started ${activity.application.javaClass.name}, then ${activity.javaClass.name}; the screen shows:")
        visibleTexts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start/main.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }

    companion object {
        /** The last started launcher activity's controller, to take it through pause and resume as Android does. */
        lateinit var controller: ActivityController<Activity>

        /** The MainService that the last started app's screens bind. */
        lateinit var service: MainService

        /**
         * Resolves the launcher activity from the manifest and starts it, as the home screen would.
         * Robolectric creates no service on bindService, so MainService is created here and its binder
         * handed to the screens that bind it, as Android does.
         */
        fun startLauncherActivity(): Activity {
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            // A new process: FileProvider reads its roots anew (it keeps them in a static map; each test has its own dirs)
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            // and Material's SnackbarManager starts empty (a snackbar still current from an earlier test's activity
            // would hold back this app's snackbars until it is dismissed).
            ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)
            val serviceIntent = Intent(context, MainService::class.java)
            service = Robolectric.buildService(MainService::class.java, serviceIntent).create().get()
            shadowOf(context).setComponentNameAndServiceForBindService(
                serviceIntent.component, service.onBind(serviceIntent)
            )
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            controller = Robolectric.buildActivity(type, intent).setup()
            val activity = controller.get()
            ShadowLooper.idleMainLooper()
            return activity
        }

        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}

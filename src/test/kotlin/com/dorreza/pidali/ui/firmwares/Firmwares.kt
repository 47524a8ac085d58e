package com.dorreza.pidali.ui.firmwares

import android.app.Activity
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorreza.pidali.R
import com.dorreza.pidali.awaitUntil
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import standins.update.UpdateServer

/** A firmware on the update server: its name, description and file. */
class Firmware(val name: String, val description: String, val bytes: ByteArray)

/** A radio firmware image of [size] bytes that carries its version as a radio's firmware does ("v1.1.0"). */
fun firmwareImage(version: String, size: Int = 5000): ByteArray =
    ByteArray(size) { (it * 7).toByte() }.also { "PiDali radio v$version\u0000".toByteArray().copyInto(it, 256) }

/** The update server stand-in on a folder it writes: the firmware list and files, the requests it got. */
class FirmwareServer(private val folder: File) : Dispatcher() {
    private val server = UpdateServer(folder)
    val requests = CopyOnWriteArrayList<String>()
    /** Paths whose GET fails with 503 while HEAD still finds the file. */
    val failingGets: MutableSet<String> = mutableSetOf()

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests += "${request.method} ${request.path}"
        return if (request.method == "GET" && request.path in failingGets) MockResponse().setResponseCode(503)
        else server.dispatch(request)
    }

    /** Serves app/PiDaliFW.json with [id] and the firmwares, each file under app/fw/. */
    fun serve(id: Int, vararg firmwares: Firmware) {
        File(folder, "app/fw").mkdirs()
        File(folder, "app/PiDaliFW.json").writeText(firmwares.joinToString(",", """{"id":$id,"firmwares":[""", "]}") {
            """{"name":"${it.name}","file_link":"https://updates.example/app/fw/${it.name}","description":"${it.description}"}"""
        })
        firmwares.forEach { File(folder, "app/fw/${it.name}").writeBytes(it.bytes) }
    }
}

/** Where the app keeps a downloaded firmware. */
fun Activity.downloaded(name: String) = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "fw/$name")

fun FragmentActivity.nav(): NavController =
    (supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment).navController

/** Opens the firmwares screen as the user does, from Settings. */
fun FragmentActivity.openFirmwares(): FirmwaresFragment {
    val nav = nav()
    nav.navigate(R.id.settingsFragment)
    awaitUntil("settings") { findViewById<View>(R.id.ll_settings_firmware)?.isShown == true }
    findViewById<View>(R.id.ll_settings_firmware).performClick()
    awaitUntil("the firmwares screen") { nav.currentDestination?.id == R.id.firmwaresFragment }
    return (supportFragmentManager.findFragmentById(R.id.fcv_main) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as FirmwaresFragment
}

/** The firmware list's row that shows [name], once it is there. */
fun Activity.awaitRow(name: String): View {
    val list = findViewById<RecyclerView>(R.id.rv_update)
    var row: View? = null
    awaitUntil("the row of $name") {
        row = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.firstOrNull {
            it.findViewById<TextView>(R.id.tv_item_firmware_update_name).text.toString() == name
        }
        row != null
    }
    return row!!
}

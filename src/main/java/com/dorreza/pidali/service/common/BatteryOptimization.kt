/*
 * Checks whether the system exempts this app from battery optimizations and, from a fragment,
 * either proceeds at once or asks the user first. The question appears in a dialog that back
 * presses and outside taps cannot dismiss. The intent builder points the settings request at this
 * app's own package.
 */
package com.dorreza.pidali.service.common

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.fragment.app.Fragment
import com.dorreza.pidali.R

fun Context.isIgnoringBatteryOptimizations() : Boolean =
    (getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(packageName)

fun Context.createIgnoreBatteryOptimizationsIntent() =
    Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
        data = Uri.parse("package:$packageName")
    }

fun Fragment.ensureBatteryOptimization(onReady: () -> Unit, onRequestExemption: () -> Unit) {
    // When the app is already exempt, onReady runs synchronously and no dialog is created.
    if (requireContext().isIgnoringBatteryOptimizations()) {
        onReady()
        return
    }

    AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
        .setTitle(R.string.battery_optimization_title)
        .setMessage(R.string.battery_optimization_message)
        .setCancelable(false)
        .setPositiveButton(R.string.battery_optimization_allow) { dialog, _ ->
            dialog.dismiss()
            onRequestExemption()
        }
        .setNegativeButton(R.string.battery_optimization_continue) { dialog, _ ->
            dialog.dismiss()
            onReady()
        }
        .show()
}

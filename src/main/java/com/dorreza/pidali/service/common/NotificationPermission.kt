/*
 * Gates notification-dependent work behind the POST_NOTIFICATIONS permission. Below API 33 the
 * permission counts as granted; otherwise the runtime grant is queried. The ensure functions run
 * onReady directly when granted, or else show a dialog that cannot be cancelled, whose two buttons
 * route to onRequestPermission or onDenied. The Fragment overloads forward through
 * requireContext().
 */
package com.dorreza.pidali.service.common

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dorreza.pidali.R

/**
 * Utility to encapsulate the POST_NOTIFICATIONS runtime prompt that Android 13+ requires.
 */
fun Context.hasNotificationPermission(): Boolean =
    if (Build.VERSION.SDK_INT < 33) {
        // Before API 33 this permission is not granted at runtime, so nothing needs checking.
        true
    } else {
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

/**
 * requireContext() throws if the fragment is not attached, so call this only while it is.
 */
fun Fragment.hasNotificationPermission(): Boolean = requireContext().hasNotificationPermission()

fun Context.ensureNotificationPermission(
    onReady: () -> Unit,
    onRequestPermission: () -> Unit,
    onDenied: () -> Unit = onReady,
) {
    if (hasNotificationPermission()) {
        onReady()
        return
    }
    AlertDialog.Builder(this, R.style.Widget_App_AlertDialog)
        .setTitle(R.string.notification_permission_title)
        .setMessage(R.string.notification_permission_message)
        .setCancelable(false)
        .setPositiveButton(R.string.notification_permission_allow) { dialog, _ ->
            dialog.dismiss()
            // The dialog only hands off; the caller's callback must launch the system permission
            // request.
            onRequestPermission()
        }
        .setNegativeButton(R.string.notification_permission_continue) { dialog, _ ->
            dialog.dismiss()
            // onDenied defaults to onReady, so declining still continues unless the caller passes
            // something else.
            onDenied()
        }
        .show()
}

fun Fragment.ensureNotificationPermission(
    onReady: () -> Unit,
    onRequestPermission: () -> Unit,
    onDenied: () -> Unit = onReady,
) {
    requireContext().ensureNotificationPermission(onReady, onRequestPermission, onDenied)
}

package com.dorreza.pidali.service.common

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dorreza.pidali.R

/**
 * Returns true if the app has either fine or coarse location permission.
 */
fun Fragment.hasLocationPermission(): Boolean {
    // Coarse permission alone returns true, so callers may get only approximate location.
    return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
}

/**
 * Shows a pre-permission rationale dialog before any system permission prompt.
 *
 * - If the permission is already granted: calls [onReady] immediately.
 * - If not granted: shows an AlertDialog with the rationale text, then:
 *   - User taps "Allow" → calls [onRequestPermission] (caller launches the system dialog)
 *   - User taps "Deny" → calls [onDenied] (default: no-op)
 *
 * @param onReady Called when the permission is already granted (no dialog shown).
 * @param onRequestPermission Called after the user taps "Allow".
 * @param onDenied Called when the user taps "Deny" (optional, defaults to no-op).
 */
fun Fragment.ensureLocationPermission(
    onReady: () -> Unit,
    onRequestPermission: () -> Unit,
    onDenied: () -> Unit = {},
) {
    // The rationale dialog appears on every call while neither permission is granted.
    if (hasLocationPermission()) {
        onReady()
    } else {
        // Because it is not cancelable, back and outside taps are ignored, so the dialog ends only
        // through Allow or Deny.
        AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
            .setTitle(R.string.location_permission_title)
            .setMessage(R.string.location_permission_message)
            .setCancelable(false)
            .setPositiveButton(R.string.location_permission_allow) { dialog, _ ->
                dialog.dismiss()
                // Dismissing first means the dialog is gone before the caller launches the system
                // prompt.
                onRequestPermission()
            }
            .setNegativeButton(R.string.location_permission_deny) { dialog, _ ->
                dialog.dismiss()
                onDenied()
            }
            .show()
    }
}

/*
 * Shows alert dialogs from a fragment, all with the same dialog style, and runs the caller's
 * callback when the positive button is tapped, then closes the dialog. The yes/no form closes via
 * cancel on either button and is non-cancelable by default, so only its buttons close it; the two
 * single-button forms put the text in the message body and close via dismiss.
 */
package com.dorreza.pidali.service.common

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.dorreza.pidali.R

fun Fragment.showAlert(title: String, cancelable: Boolean = false, onPositiveClick: () -> Unit) {
    // requireContext throws if the fragment is not attached, so call this only while it is
    // attached.
    AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
        .setTitle(title)
        .setCancelable(cancelable)
        .setPositiveButton(R.string.yes) { dialogInterface: DialogInterface, _: Int ->
            onPositiveClick()
            dialogInterface.cancel()
        }.setNegativeButton(R.string.no) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.cancel()
        }.show()
}

fun Fragment.showAlertPositiveOnly(title: String, onPositiveClick: () -> Unit) {
    AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
        .setMessage(title)
        .setPositiveButton(R.string.yes) { dialogInterface: DialogInterface, _: Int ->
            onPositiveClick()
            dialogInterface.dismiss()
        }.show()
}
fun Fragment.showAlertOkOnly(title: String, onPositiveClick: () -> Unit) {
    AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
        .setMessage(title)
        .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, _: Int ->
            onPositiveClick()
            dialogInterface.dismiss()
        }.show()
}

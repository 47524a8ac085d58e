/*
 * Opens the system screen where the user lets this app install unknown packages; the result is
 * ignored, so the caller learns nothing about the choice.
 */
package com.dorreza.pidali.ui.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

class InstallPackageResultContract : ActivityResultContract<Unit, Unit>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        // The package URI points the settings screen at this app instead of a list of apps.
        return Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(
            Uri.parse("package:${context.packageName}")
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {
        // Do nothing
    }
}

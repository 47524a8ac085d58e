/*
 * Sets up the main screen: the layout is drawn edge to edge with its root padded by the system bar
 * insets, the build's version name is shown, and the notification permission is requested through
 * a launcher registered when the activity is constructed.
 */
package com.dorreza.pidali

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.WindowInsetsController
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dorreza.pidali.databinding.ActivityMainBinding
import com.dorreza.pidali.service.common.ensureNotificationPermission
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Inflated on first access at setContentView, and later uses share that same view tree.
     */
    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; the returned grant result is ignored.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // Пользователь выбрал, можно обработать
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setting appearance
        enableEdgeToEdge()
        setContentView(binding.root)
        // Padding the root by the bar insets keeps content out from under the status and
        // navigation bars once edge-to-edge drawing is on; the insets are passed on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A value of 0 with the light-status-bar mask clears that flag, so the status bar
            // icons are drawn light; this controller call exists only from API 30.
            window.insetsController?.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }

        getString(R.string.app_version_format, BuildConfig.VERSION_NAME).let {
            binding.tvMainVersion.text = it
        }

        requestNotificationPermissionIfNeeded()
    }

    private fun requestNotificationPermissionIfNeeded() {
        ensureNotificationPermission(
            onReady = {
                // Пермишен уже есть
            },
            onRequestPermission = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older
                    // devices skip the request.
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            },
            onDenied = {
                // Не показываем ничего пользователю
            }
        )
    }
}

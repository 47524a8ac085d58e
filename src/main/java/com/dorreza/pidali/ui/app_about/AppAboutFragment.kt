/*
 * Shows an about screen whose button starts an app update check once the app is allowed to install
 * packages, and whose text link is opened with ACTION_VIEW. Taps go to the view model, and the
 * fragment collects its error, progress and update streams for as long as the view exists. Each
 * update state becomes a UI change, an install intent or navigation to an update dialog. The
 * binding exists only between onCreateView and onDestroyView, so every observer is tied to
 * viewLifecycleOwner.
 */
package com.dorreza.pidali.ui.app_about

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.launch
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.core.os.bundleOf
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.app_update.UpdateState
import com.dorreza.pidali.databinding.FragmentAboutBinding
import com.dorreza.pidali.ui.base.InstallPackageResultContract
import com.dorreza.pidali.ui.base.setOnDebounceClickListener
import com.dorreza.pidali.ui.base.setOnSpanClickListener
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

@AndroidEntryPoint
class AppAboutFragment : Hilt_AppAboutFragment() {

    /**
     * Null outside the view's lifetime, so the fragment keeps no views after onDestroyView.
     */
    private var _binding: FragmentAboutBinding? = null

    /**
     * Throws if read while _binding is null, for example from a callback that runs after
     * onDestroyView.
     */
    val binding get() = _binding!!

    private val appAboutVM: AppAboutVM by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentAboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val packageManager = requireActivity().packageManager
        binding.mtbAbout.setNavigationOnClickListener { findNavController().navigateUp() }

        binding.btnAboutCheckUpdates.setOnDebounceClickListener(1000) {

            when {
                // canRequestPackageInstalls exists only from API 26, so below API 26 the update
                // check starts without asking for install permission.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ->
                    appAboutVM.initUpdateCheck()
                packageManager.canRequestPackageInstalls() -> //permission is already granted
                    appAboutVM.initUpdateCheck()
                else -> { //ask for the install permission
                    // The coroutine waits for the permission screen to return and starts the check
                    // only if installs are allowed afterwards; a refusal starts nothing.
                    lifecycleScope.launch { if (requestPackageCallback()) appAboutVM.initUpdateCheck() }
                }
            }
        }

        binding.tvAbout.setOnSpanClickListener(getString(R.string.fragment_about_link)) {
            try {
                // Any exception from startActivity, such as when no app handles the URI, is
                // printed and otherwise ignored.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            } catch (e: Exception) { e.printStackTrace() }
        }

        // Each error message emitted by the flow shows a short snackbar while the view is active.
        appAboutVM.errorFlow.asLiveData().observe(viewLifecycleOwner) {
            Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).show()
        }

        // Each value is used as a percentage for both the indicator and its label, so 42 shows as
        // "42%".
        appAboutVM.progressFlow.observe(viewLifecycleOwner) {
            binding.lpiAboutProgress.setProgress(it)
            binding.tvAboutProgress.text = "$it%"
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handling of a previous state when a new one arrives, and
            // collection ends with the view's scope.
            appAboutVM.updateFlow.collectLatest {
                when (it.state) {
                    UpdateState.UPDATE_STARTED -> {
                        binding.llAboutUpdate.visibility = View.VISIBLE
                        binding.btnAboutCheckUpdates.visibility = View.GONE
                    }
                    UpdateState.DOWNLOADED -> {
                        // The downloaded file's URI goes to whichever app handles ACTION_VIEW for
                        // it, and the read grant lets that app open the URI.
                        startActivity(Intent(Intent.ACTION_VIEW).apply {
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                            data = it.uri
                        })
                    }
                    UpdateState.ERROR -> {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.fragment_settings_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Brings the check button back so the user can try again.
                        binding.llAboutUpdate.visibility = View.GONE
                        binding.btnAboutCheckUpdates.visibility = View.VISIBLE
                    }
                    UpdateState.UPDATE_AVAILABLE -> {
                        // Navigation runs in a later main-thread message rather than inside the
                        // collector, and the whole update object is passed under the key "args".
                        binding.root.post {
                            findNavController().navigate(
                                R.id.appUpdateDialog,
                                bundleOf("args" to it)
                            )
                        }
                    }
                    UpdateState.NO_UPDATES -> {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.fragment_settings_no_updates),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no binding outlives the view.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Suspends until the install-permission screen returns, then resumes with whether the app may
     * now install packages.
     */
    suspend fun requestPackageCallback() = suspendCancellableCoroutine { continuation: CancellableContinuation<Boolean> ->
        val requestPackageInstallLauncher = requireActivity().activityResultRegistry.register("package", InstallPackageResultContract()) {
            if (continuation.isActive) {
                // The contract's own result is ignored; the permission is read back from the
                // package manager, and isActive prevents resuming a cancelled continuation.
                continuation.resume(requireActivity().packageManager.canRequestPackageInstalls())
            }
        }
        requestPackageInstallLauncher.launch()
    }

}

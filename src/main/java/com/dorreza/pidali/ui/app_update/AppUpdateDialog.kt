/*
 * Shows an update's name and changelog from the "args" UpdateEvent and starts its download through
 * AppUpdateVM when the button is tapped. It also observes the ViewModel's update events: a
 * DOWNLOADED event opens its uri with an ACTION_VIEW intent, an ERROR event shows a toast, and
 * other states are ignored.
 */
package com.dorreza.pidali.ui.app_update

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.app_update.UpdateEvent
import com.dorreza.pidali.data.models.app_update.UpdateState
import com.dorreza.pidali.databinding.DialogUpdateBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AppUpdateDialog : Hilt_AppUpdateDialog() {

    private var _binding: DialogUpdateBinding? = null
    /**
     * Throws if read before onCreateView sets _binding.
     */
    private val binding get() = _binding!!
    /**
     * Read once on first use; it is null when no "args" argument exists, so the title gets an
     * empty name and the button does nothing.
     */
    private val updateEvent by lazy {
        arguments?.getParcelable<UpdateEvent>("args")
    }
    private val appUpdateVM by viewModels<AppUpdateVM>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogUpdateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing name fills the pattern with an empty string.
        binding.tvUpdateTitle.text =
            String.format(
                getString(R.string.dialog_update_title_pattern),
                updateEvent?.updateItem?.name ?: ""
            )
        binding.tvUpdateChangelog.text = updateEvent?.updateItem?.description
        binding.btnUpdate.setOnClickListener {
              // The download is requested before navigateUp closes the dialog.
              updateEvent?.let {
                appUpdateVM.update(it)
                findNavController().navigateUp()
            }
        }
        appUpdateVM.updateFlow.observe(viewLifecycleOwner) {
            when (it.state) {
                UpdateState.DOWNLOADED -> {
                    Intent(Intent.ACTION_VIEW).apply {
                        // Lets the app that handles the intent read the downloaded file's uri.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                        data = it.uri
                    }.also {
                        startActivity(it)
                    }
                }
                UpdateState.ERROR -> Toast.makeText(
                    requireContext(),
                    getString(R.string.dialog_update_error),
                    Toast.LENGTH_SHORT
                ).show()
                else -> {
                    // Other states need no action.
                }

            }
        }
    }
}

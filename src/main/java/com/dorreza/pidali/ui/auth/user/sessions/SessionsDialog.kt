/*
 * Shows the user's sessions in a bottom sheet, backed by SessionsVM. When the view is created, it
 * sets up the adapter, asks the view model to load sessions, passes the active session to the
 * adapter once, and then observes sessionsFlow to refill the list. Pressing logout on a row first
 * shows a confirmation alert and only then calls logout for that device. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.dorreza.pidali.ui.auth.user.sessions

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorreza.pidali.R
import com.dorreza.pidali.databinding.DialogSessionsBinding
import com.dorreza.pidali.service.common.showAlert
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SessionsDialog : Hilt_SessionsDialog() {

    private var _binding: DialogSessionsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val sessionsVM: SessionsVM by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Opens the sheet fully expanded instead of at its peek height; if the dialog is not a
        // BottomSheetDialog, the safe cast makes this a no-op.
        return super.onCreateDialog(savedInstanceState).apply {
            (this as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSessionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sessionsAdapter = SessionsAdapter().apply {
            onItemClick = { device ->
                this@SessionsDialog.showAlert(getString(R.string.confirm_are_you_sure)) {
                    sessionsVM.logout(device)
                }
            }
        }

        binding.rvDialogSessions.adapter = sessionsAdapter
        binding.rvDialogSessions.layoutManager = LinearLayoutManager(requireContext())

        sessionsVM.getSessions()

        // The active session is read only here, so the hidden logout button does not follow later
        // changes to it.
        sessionsAdapter.updateCurrentSession(sessionsVM.getActiveSession())

        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed; null emissions
        // are ignored, and the list keeps its previous rows.
        sessionsVM.sessionsFlow.asLiveData().observe(viewLifecycleOwner) {
            it?.let {
                sessionsAdapter.updateItems(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views, because the fragment can outlive its view.
        _binding = null
    }
}

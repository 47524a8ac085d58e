/*
 * Shows the list of casters and lets the user select one, open add or edit dialogs, and upload or
 * download the list after a confirmation dialog. CastersVM feeds the screen through flows and
 * LiveData. The observers set the buttons, the empty placeholder, the toolbar menu, the progress
 * overlay and the snackbars. isSyncInProgress holds the last loading value and blocks item taps,
 * hides the menu actions and asks before leaving. The binding is only valid between onCreateView
 * and onDestroyView.
 */
package com.dorreza.pidali.ui.casters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.databinding.FragmentCastersBinding
import com.dorreza.pidali.ui.casters.select_caster.CasterSelectAdapter
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CastersFragment : Hilt_CastersFragment() {

  private val castersVM: CastersVM by viewModels()
  private var _binding: FragmentCastersBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
   */
  private val binding get() = _binding!!
  private var syncSnackbar: Snackbar? = null
  /**
   * Holds the last value from loadingFlow, so click handlers and menu updates can read it between
   * emissions.
   */
  private var isSyncInProgress = false

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentCastersBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    binding.mtbCasters.setNavigationOnClickListener {
      handleBackPress()
    }

    // Tied to viewLifecycleOwner, so the callback is removed with the view; system back and the
    // toolbar arrow share handleBackPress.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
      handleBackPress()
    }

    binding.mtbCasters.setOnMenuItemClickListener { menuItem ->
      when (menuItem.itemId) {
        R.id.mi_upload -> {
          // A user who is not signed in goes to the auth graph before any confirmation is shown.
          if (!castersVM.checkAuth()) {
            findNavController().navigate(R.id.auth_graph)
            return@setOnMenuItemClickListener true
          }

          // A hidden upload item (empty list or sync running) skips the dialog and only calls
          // hasCasters().
          if (!menuItem.isVisible) {
            castersVM.hasCasters()
            return@setOnMenuItemClickListener true
          }

          AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
            .setTitle(R.string.caster_sync_upload_title)
            .setMessage(R.string.caster_sync_upload_message)
            .setPositiveButton(R.string.yes) { _, _ ->
              castersVM.uploadCasters()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
              dialog.dismiss()
            }
            .show()
          true
        }
        R.id.mi_download -> {
          if (!castersVM.checkAuth()) {
            findNavController().navigate(R.id.auth_graph)
            return@setOnMenuItemClickListener true
          }

          AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
            .setTitle(R.string.caster_sync_download_title)
            .setMessage(R.string.caster_sync_download_message)
            .setPositiveButton(R.string.yes) { _, _ ->
              castersVM.downloadCasters()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
              dialog.dismiss()
            }
            .show()
          true
        }
        else -> false
      }
    }

    val adapter = CasterSelectAdapter()
    // Taps are ignored during a sync, so the selection cannot change while data is moving.
    adapter.onItemClick = {
      if (!isSyncInProgress) {
        castersVM.selectCaster(it.id)
      }
    }

    binding.rvCasters.adapter = adapter
    binding.rvCasters.layoutManager = LinearLayoutManager(requireContext())

    castersVM.selectedCasterFlow.asLiveData().observe(viewLifecycleOwner) {
      // For example, a selected caster and no sync shows edit and hides add; a null selection
      // shows add instead.
      binding.fabCastersEdit.isVisible = it != null && !isSyncInProgress
      binding.fabCastersAdd.isVisible = it == null && !isSyncInProgress
      adapter.updateItem(it)
    }

    castersVM.casters.observe(viewLifecycleOwner) {
      // On an empty or null list only the placeholder is shown; the adapter is not given new
      // items.
      if (it.isNullOrEmpty()) {
        binding.clCastersBoilerplate.isVisible = true
      }
      else {
        adapter.updateItems(it)
        binding.clCastersBoilerplate.isVisible = false
      }
      // Upload is hidden when there is nothing to send.
      updateMenuState(binding.mtbCasters.menu, it.isNullOrEmpty())
    }

    castersVM.loadingFlow.asLiveData().observe(viewLifecycleOwner) { isLoading ->
      isSyncInProgress = isLoading
      binding.cpiCasterSync.isVisible = isLoading
      binding.vCasterSyncOverlay.isVisible = isLoading
      binding.fabCastersAdd.isEnabled = !isLoading
      binding.fabCastersEdit.isEnabled = !isLoading

      if (isLoading) {
        binding.fabCastersAdd.isVisible = false
        binding.fabCastersEdit.isVisible = false
      }
      else {
        // When loading ends, the buttons are set again from currentCaster, because the selection
        // observer may not emit again.
        binding.fabCastersEdit.isVisible = castersVM.currentCaster != null
        binding.fabCastersAdd.isVisible = castersVM.currentCaster == null
      }

      // The menu is rebuilt here because isSyncInProgress has just changed.
      updateMenuState(binding.mtbCasters.menu, castersVM.casters.value.isNullOrEmpty())

      // Gestisci lo snackbar
      if (isLoading) {
        // Any earlier progress snackbar is dismissed first, so they do not stack.
        syncSnackbar?.dismiss()
        syncSnackbar = Snackbar.make(
          binding.root,
          R.string.caster_sync_in_progress,
          Snackbar.LENGTH_INDEFINITE
        )
        syncSnackbar?.show()
      }
      else {
        syncSnackbar?.dismiss()
        syncSnackbar = null
      }
    }

    castersVM.snackBarFlow.asLiveData().observe(viewLifecycleOwner) {
      Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).show()
    }

    binding.fabCastersEdit.setOnClickListener {
      // Navigates only when a caster is selected; its id goes as an Int, or -1 if it is null.
      castersVM.currentCaster?.run {
        findNavController().navigate(
          R.id.editCasterDialog,
          bundleOf("caster_id" to (castersVM.currentCaster?.id?.toInt() ?: -1))
        )
      }
    }

    binding.fabCastersAdd.setOnClickListener {
      findNavController().navigate(R.id.addCasterDialog)
    }
  }

  /**
   * During a sync, leaving needs confirmation; otherwise it navigates up at once.
   */
  private fun handleBackPress() {
    if (isSyncInProgress) {
      AlertDialog.Builder(requireContext(), R.style.Widget_App_AlertDialog)
        .setTitle(R.string.caster_sync_leave_title)
        .setMessage(R.string.caster_sync_leave_message)
        .setPositiveButton(R.string.yes) { _, _ ->
          findNavController().navigateUp()
        }
        .setNegativeButton(R.string.no) { dialog, _ ->
          dialog.dismiss()
        }
        .show()
    }
    else {
      findNavController().navigateUp()
    }
  }

  private fun updateMenuState(menu: Menu, isEmpty: Boolean) {
    // Upload needs a non-empty list and no sync; download only needs no sync. For example, an
    // empty list while idle shows download only.
    menu.findItem(R.id.mi_upload)?.isVisible = !isEmpty && !isSyncInProgress
    menu.findItem(R.id.mi_download)?.isVisible = !isSyncInProgress
    menu.findItem(R.id.mi_upload)?.isEnabled = !isSyncInProgress
    menu.findItem(R.id.mi_download)?.isEnabled = !isSyncInProgress
  }

  override fun onDestroyView() {
    // The snackbar is anchored to binding.root, so it is dismissed before the binding is released.
    syncSnackbar?.dismiss()
    syncSnackbar = null
    super.onDestroyView()
    _binding = null
  }
}

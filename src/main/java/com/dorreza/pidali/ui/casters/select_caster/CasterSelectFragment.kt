/*
 * Shows the stored casters in a list and lets the user pick one, but only casters whose host
 * contains pidt.net can be picked. The user can also edit or add casters, apply a choice, or
 * upload and download casters after logging in. The view model supplies the list, the current
 * selection, the applied caster, the loading state and snackbar messages, and the fragment
 * observes each of them on viewLifecycleOwner. The isSyncInProgress flag is set only by the
 * loadingFlow observer, and it controls item taps, back navigation, button visibility and the
 * menu. Applying a caster sends its id back to the caller as a fragment result and then navigates
 * up.
 */
package com.dorreza.pidali.ui.casters.select_caster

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
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.databinding.FragmentCasterSelectBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CasterSelectFragment : Hilt_CasterSelectFragment() {

    /**
     * SELECTED_CASTER_KEY is the fragment result request key, and SELECTED_CASTER is the bundle
     * key that holds the applied caster id.
     */
    companion object {
        const val SELECTED_CASTER_KEY = "SELECTED_CASTER_KEY"
        const val SELECTED_CASTER = "SELECTED_CASTER"
    }

    private var _binding: FragmentCasterSelectBinding? = null
    /**
     * The binding is only valid between onCreateView and onDestroyView; reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private val selectCasterVM: CasterSelectVM by viewModels()

    /**
     * Holds the latest loadingFlow value and stays false until the first emission arrives; click
     * handlers, observers and updateMenuState all read it.
     */
    private var isSyncInProgress: Boolean = false
    /**
     * Holds the indefinite sync snackbar so it can be dismissed when loading ends or when the view
     * is destroyed.
     */
    private var syncSnackbar: Snackbar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCasterSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.mtbSelectCaster.setNavigationOnClickListener {
            handleBackPress()
        }

        // The toolbar's up arrow and the system back button both go through handleBackPress, and
        // this callback is removed when the view lifecycle ends.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            handleBackPress()
        }

        binding.mtbSelectCaster.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.mi_upload -> {
                    // A user who is not logged in is sent to the auth graph, and the click is
                    // reported as handled without any further action.
                    if (!selectCasterVM.checkAuth()) {
                        findNavController().navigate(R.id.auth_graph)
                        return@setOnMenuItemClickListener true
                    }

                    // updateMenuState hides upload when the list is empty or a sync is running, so
                    // a click on a hidden item only calls hasCasters and shows no dialog.
                    if (!menuItem.isVisible) {
                        selectCasterVM.hasCasters()
                        return@setOnMenuItemClickListener true
                    }

                    // The upload starts only from the positive button; choosing the negative
                    // button just closes the dialog.
                    AlertDialog.Builder(
                        requireContext(),
                        R.style.Widget_App_AlertDialog
                    )
                        .setTitle(R.string.caster_sync_upload_title)
                        .setMessage(R.string.caster_sync_upload_message)
                        .setPositiveButton(R.string.yes) {_,_ ->
                            selectCasterVM.uploadCasters()
                        }
                        .setNegativeButton(R.string.no) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
                    true
                }
                R.id.mi_download -> {
                    if (!selectCasterVM.checkAuth()) {
                        findNavController().navigate(R.id.auth_graph)
                        return@setOnMenuItemClickListener true
                    }
                    AlertDialog.Builder(
                        requireContext(),
                        R.style.Widget_App_AlertDialog
                    )
                        .setTitle(R.string.caster_sync_download_title)
                        .setMessage(R.string.caster_sync_download_message)
                        .setPositiveButton(R.string.yes) {_,_ ->
                            selectCasterVM.downloadCasters()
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
        adapter.onItemClick = setOnItemClick@{
            // Taps on the list are ignored while a sync is running.
            if (isSyncInProgress) return@setOnItemClick

            // Only casters hosted on pidt.net can be selected
            if (!it.host.contains("pidt.net", ignoreCase = true)) {
                // The host check is a case-insensitive substring match, so any host containing
                // that text passes; a rejected caster only gets this message and is never sent to
                // the view model.
                Snackbar.make(
                    binding.root,
                    R.string.caster_select_only_pidt,
                    Snackbar.LENGTH_SHORT
                ).show()
                return@setOnItemClick
            }

            // The fragment passes only the id, and the resulting selection comes back through
            // selectedCasterFlow.
            selectCasterVM.selectCaster(it.id)
        }
        binding.rvSelectCaster.adapter = adapter
        binding.rvSelectCaster.layoutManager = LinearLayoutManager(requireContext())
        // With no selection the add button is shown; with a selection the edit and apply group is
        // shown instead; during a sync both are hidden. The adapter receives the value even when
        // it is null.
        selectCasterVM.selectedCasterFlow.asLiveData().observe(viewLifecycleOwner) {
            binding.clSelectedCastersEdit.isVisible = (it != null) && !isSyncInProgress
            binding.fabSelectedCasters.isVisible = (it == null) && !isSyncInProgress
            adapter.updateItem(it)
        }

        // Each emission sets the fragment result and leaves the screen, so the caller reads the id
        // under SELECTED_CASTER.
        selectCasterVM.appliedCasterFlow.asLiveData().observe(viewLifecycleOwner) {
            setFragmentResult(SELECTED_CASTER_KEY, bundleOf(SELECTED_CASTER to it.id))
            findNavController().navigateUp()
        }

        selectCasterVM.casters.observe(viewLifecycleOwner) {
            // For a null or empty list only the placeholder is shown, and the adapter keeps
            // whatever items it was last given.
            if (it.isNullOrEmpty()) {
                binding.clSelectedCasterBoilerplate.isVisible = true
            } else {
                adapter.updateItems(it)
                binding.clSelectedCasterBoilerplate.isVisible = false
            }

            // An empty list hides upload, while download stays available.
            updateMenuState(binding.mtbSelectCaster.menu, it.isNullOrEmpty())
        }

        selectCasterVM.loadingFlow.asLiveData().observe(viewLifecycleOwner) {
            isSyncInProgress = it

            binding.cpiCasterSync.isVisible = it
            binding.vCasterSyncOverlay.isVisible = it
            binding.fabSelectedCasters.isEnabled = !it
            binding.fabSelectedCastersEdit.isEnabled = !it
            binding.fabSelectedCastersApply.isEnabled = !it

            // Once loading ends, visibility is restored from currentCaster rather than from the
            // last value emitted by selectedCasterFlow.
            if (it) {
                binding.clSelectedCastersEdit.isVisible = false
                binding.fabSelectedCasters.isVisible = false
            } else {
                binding.clSelectedCastersEdit.isVisible = (selectCasterVM.currentCaster != null)
                binding.fabSelectedCasters.isVisible = (selectCasterVM.currentCaster == null)
            }

            // The menu is recomputed here because isSyncInProgress has just changed.
            updateMenuState(binding.mtbSelectCaster.menu, selectCasterVM.casters.value.isNullOrEmpty())

            if (it) {
                // Any snackbar already showing is dismissed before a new one is made, so at most
                // one sync snackbar is visible.
                syncSnackbar?.dismiss()
                syncSnackbar = Snackbar.make(
                    binding.root,
                    R.string.caster_sync_in_progress,
                    Snackbar.LENGTH_INDEFINITE
                )
                syncSnackbar?.show()
            } else {
                syncSnackbar?.dismiss()
                syncSnackbar = null
            }
        }

        selectCasterVM.snackBarFlow.asLiveData().observe(viewLifecycleOwner) {
            Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).show()
        }

        binding.fabSelectedCastersApply.setOnClickListener {
            selectCasterVM.applySelectedCaster()
        }

        binding.fabSelectedCastersEdit.setOnClickListener {
            // Nothing happens unless a caster is selected; its id is passed as an Int under
            // "caster_id", or -1 if the id is null.
            selectCasterVM.currentCaster?.let {
                findNavController().navigate(
                    R.id.editCasterDialog,
                    bundleOf("caster_id" to (selectCasterVM.currentCaster?.id?.toInt() ?: -1))
                )
            }
        }

        binding.fabSelectedCasters.setOnClickListener {
            findNavController().navigate(R.id.addCasterDialog)
        }
    }



    /**
     * When no sync is running, the fragment leaves at once; during a sync the user must confirm
     * before navigating up.
     */
    private fun handleBackPress() {
        if (!isSyncInProgress) {
            findNavController().navigateUp()
            return
        }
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

    /**
     * Upload is visible only for a non-empty list when no sync is running, download is visible
     * whenever no sync is running, and both are disabled during a sync. The safe calls skip any
     * item the menu lacks.
     */
    private fun updateMenuState(menu: Menu, isEmpty: Boolean) {
        menu.findItem(R.id.mi_upload)?.isVisible = !isEmpty && !isSyncInProgress
        menu.findItem(R.id.mi_download)?.isVisible = !isSyncInProgress
        menu.findItem(R.id.mi_upload)?.isEnabled = !isSyncInProgress
        menu.findItem(R.id.mi_download)?.isEnabled = !isSyncInProgress
    }

    override fun onDestroyView() {
        // The snackbar is dismissed before super.onDestroyView, and the binding is cleared
        // afterwards so that any later access fails instead of touching a destroyed view.
        syncSnackbar?.dismiss()
        syncSnackbar = null
        super.onDestroyView()
        _binding = null
    }

}

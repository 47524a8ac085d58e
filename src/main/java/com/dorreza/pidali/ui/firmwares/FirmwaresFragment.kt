/*
 * Shows two firmware lists, preinstalled and downloadable, and routes the user's taps and the view
 * model's results between them and the update screen. The fragment observes several FirmwaresVM
 * streams for items, the diff of new updates, download events, the no-updates flag and loading,
 * and turns each into list contents, visibility changes, dialogs or snackbars. Control runs in a
 * loop: refresh calls getFwItemsNew, a diff emission offers a confirm dialog that calls
 * initDownload, and a DOWNLOADED event calls updateItems to reload the list. The binding is only
 * valid between onCreateView and onDestroyView.
 */
package com.dorreza.pidali.ui.firmwares

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.data.downloader.DownloaderState
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItemState
import com.dorreza.pidali.databinding.FragmentFirmwaresBinding
import com.dorreza.pidali.service.common.showAlert
import com.dorreza.pidali.service.common.showAlertOkOnly
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FirmwaresFragment : Hilt_FirmwaresFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it survives configuration changes but not
     * leaving the fragment.
     */
    private val firmwaresVM: FirmwaresVM by viewModels()

    private var _binding: FragmentFirmwaresBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding: FragmentFirmwaresBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentFirmwaresBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.mtbMain.apply {
            setNavigationOnClickListener {
                findNavController().navigateUp()
            }
        }

        val preInstalledAdapter = UpdateAdapter()
        binding.rvPreinstalledUpdate.adapter = preInstalledAdapter
        binding.rvPreinstalledUpdate.layoutManager = LinearLayoutManager(requireContext())

        // Preinstalled items open the update screen whatever their state, passing the item under
        // the key "args".
        preInstalledAdapter.onFirmwareSelectClick = { updateFwItem ->
            findNavController().navigate(
                R.id.updateFragment,
                bundleOf("args" to updateFwItem)
            )
        }

        val adapter = UpdateAdapter()
        adapter.onFirmwareActionClick = { updateFwItem ->
            firmwaresVM.initAction(updateFwItem)
        }
        // Downloadable items open the update screen only once their state is DOWNLOADED; otherwise
        // a snackbar explains why nothing happens.
        adapter.onFirmwareSelectClick = { updateFwItem ->
            if (updateFwItem.state == UpdateFwItemState.DOWNLOADED) {
                findNavController().navigate(
                    R.id.updateFragment,
                    bundleOf("args" to updateFwItem)
                )
            } else {
                Snackbar.make(
                    binding.root,
                    getString(R.string.firmware_not_downloaded),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }

        binding.rvUpdate.layoutManager = LinearLayoutManager(requireContext())
        binding.rvUpdate.adapter = adapter

        binding.btnUpdateRefresh.setOnClickListener {
            firmwaresVM.getFwItemsNew()
        }

        // Hidden until the first updateItems emission decides whether the list is empty.
        binding.clFwEmptyPlaceholder.visibility = View.GONE
        // Converted with asLiveData so it can be observed against viewLifecycleOwner; a null or
        // empty list hides the preinstalled section.
        firmwaresVM.preInstalledItems.asLiveData().observe(viewLifecycleOwner) { products ->
            binding.rvPreinstalledUpdate.visibility = if (products.isNullOrEmpty()) View.GONE else View.VISIBLE
            preInstalledAdapter.updateItems(products)

        }
        // Only the downloadable list controls the empty placeholder, so it shows even when
        // preinstalled items exist.
        firmwaresVM.updateItems.observe(viewLifecycleOwner) { updateFwItems ->
            binding.clFwEmptyPlaceholder.visibility =
                if (updateFwItems.isNullOrEmpty()) View.VISIBLE else View.GONE
            adapter.updateItems(updateFwItems)
        }
        // Each diff emission opens a confirmation dialog; accepting it starts the downloads
        // through initDownload.
        firmwaresVM.diff.observe(viewLifecycleOwner) {
            val message =
                StringBuilder().apply {
                    it?.map { updateFwItem ->
                        append(updateFwItem.name).append("\n")
                            .append(updateFwItem.description).append("\n\n")
                    }
                }
            showAlert(
                title = getString(R.string.firmware_available_updates),
                onPositiveClick = {
                    firmwaresVM.initDownload()
                }
            )
        }
        firmwaresVM.updateFwEvents.observe(viewLifecycleOwner) {
            when (it.state) {
                DownloaderState.DOWNLOADED -> {
                    // Reloads the items so the list reflects the finished download; states other
                    // than DOWNLOADED and ERROR are ignored.
                    firmwaresVM.updateItems()
                }
                DownloaderState.ERROR -> {
                    Snackbar.make(
                        binding.root,
                        getString(R.string.firmware_download_error),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
                else -> {}
            }
        }
        firmwaresVM.noUpdates.asLiveData().observe(viewLifecycleOwner) {
            // A false value is ignored, so only a true emission opens the dialog.
            if (it) {
                showNoUpdatesDialog()
            }
        }
        firmwaresVM.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.cpiUpdate.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        // Called last so every observer above is already registered when the cached items arrive.
        firmwaresVM.getFwCachedItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    private fun showNoUpdatesDialog() {
        // The OK action does nothing extra.
        showAlertOkOnly(
            getString(R.string.firmware_no_updates),
            onPositiveClick = {

            }
        )
    }
}

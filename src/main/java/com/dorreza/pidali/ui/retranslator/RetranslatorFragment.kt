/*
 * Runs a screen that drives a retranslator inside the bound MainService. The user picks a caster,
 * fetches its source table to choose a mount point, and starts or stops the retranslator, while
 * the view mirrors the service's status, byte rate, RTCM packet types, log and messages. The
 * service is bound in onResume and unbound in onPause. The connection callback attaches observers
 * once per binder and replays a fetch or start that was requested while unbound. A start passes
 * through a location check (for GGA casters only), then a battery-optimization check, and only
 * then reaches the binder.
 */
package com.dorreza.pidali.ui.retranslator

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.databinding.FragmentRetranslatorBinding
import com.dorreza.pidali.service.MainService
import com.dorreza.pidali.service.common.CustomServiceConnection
import com.dorreza.pidali.service.common.createIgnoreBatteryOptimizationsIntent
import com.dorreza.pidali.service.common.ensureBatteryOptimization
import com.dorreza.pidali.service.common.ensureLocationPermission
import com.dorreza.pidali.service.device.DeviceSettings
import com.dorreza.pidali.service.device.ReceiverMode
import com.dorreza.pidali.service.ntrip.NtripConnectionStatus
import com.dorreza.pidali.service.ntrip.NtripSourceTableFetcher
import com.dorreza.pidali.service.ntrip.SourceTableItem
import com.dorreza.pidali.ui.casters.select_caster.CasterSelectFragment
import com.dorreza.piratserver.service.ConnectionState
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RetranslatorFragment : Hilt_RetranslatorFragment() {

    private var _binding: FragmentRetranslatorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws if the view is read outside
     * that span, which is why the fetch's finally block uses _binding instead.
     */
    private val binding get() = _binding!!

    private val retranslatorVM: RetranslatorVM by viewModels()

    /**
     * Non-null only while bound, because stopService clears it; every caller checks it and either
     * skips or defers the request.
     */
    private var binder: MainService.MainBinder? = null
    private var serviceConnection: ServiceConnection? = null

    /**
     * Mirrors the view model's caster flow; read by fetch and start.
     */
    private var currentCaster: CasterEntity? = null
    private var selectedMountPoint: String? = null
    /**
     * Taken from the service status flow; it decides whether the action button stops or starts.
     */
    private var isRetranslatorRunning = false
    /**
     * Items from the last successful fetch; used to turn a mount point name back into its dropdown
     * label.
     */
    private var sourceItems: List<SourceTableItem> = emptyList()

    /**
     * One permission launcher serves two paths, so this is set before each request and read in the
     * result callback.
     */
    private var locationPurpose: LocationPurpose = LocationPurpose.START_RETRANSLATOR

    /**
     * Either grant counts, so a user who allows only approximate location still passes: coarse
     * true, fine false, granted true.
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { perms ->
        val granted = perms[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                perms[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        when (locationPurpose) {
            LocationPurpose.START_RETRANSLATOR -> {
                if (granted) ensureBatteryOptimizationAndStart()
                else Snackbar.make(binding.root, R.string.location_permission_required, Snackbar.LENGTH_SHORT).show()
            }
            LocationPurpose.FETCH_SOURCES -> {
                // The source table is fetched whether or not the permission was granted.
                doFetchSourceTable()
            }
        }
    }

    /**
     * Whatever the user decides in the battery settings, the start proceeds.
     */
    private val batteryOptimizationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { startRetranslator() }

    private enum class LocationPurpose { START_RETRANSLATOR, FETCH_SOURCES }

    // Set when a source table fetch is requested before the service is bound;
    // the fetch is replayed once the connection is established.
    private var pendingFetchSources = false

    // The mount point of a start requested while the service is unbound, for example on the
    // return from the battery settings; the start is replayed once the connection is established.
    private var pendingStartMountPoint: String? = null

    // The binder whose flows this view observes, so that binding again after a pause adds no
    // second set of observers.
    private var observedBinder: MainService.MainBinder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with attachToRoot false because the fragment host attaches the
        // returned root itself.
        _binding = FragmentRetranslatorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.mtbRetranslator.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // When a caster has been picked, re-read it.
        setFragmentResultListener(CasterSelectFragment.SELECTED_CASTER_KEY) { _, _ ->
            retranslatorVM.loadSelectedCaster()
        }

        binding.btnDeviceCasters.setOnClickListener {
            findNavController().navigate(R.id.casterSelectFragment)
        }

        binding.btnGetSources.setOnClickListener {
            fetchSourceTable()
        }

        binding.btnRetranslatorAction.setOnClickListener {
            if (isRetranslatorRunning) binder?.stopRetranslator()
            else requestLocationAndStart()
        }

        // Each emission also resets selectedMountPoint to the caster's own mount point, even to
        // null, which replaces any choice made in the dropdown.
        retranslatorVM.selectedCasterFlow.asLiveData().observe(viewLifecycleOwner) { caster ->
            currentCaster = caster
            binding.tvRetranslatorSelectedCaster.text =
                if (caster != null) "${caster.host}:${caster.port}"
                else getString(R.string.retranslator_no_caster_selected)
            selectedMountPoint = caster?.mountPoint
            // The dropdown text changes only when the caster carries a mount point.
            caster?.mountPoint?.let { updateMountPointSelection(it) }
        }

        // Initial read; the result listener above re-reads after a caster is picked.
        retranslatorVM.loadSelectedCaster()
        // Created here but bound only in onResume. A new binder gets the observers, and each
        // connection replays a fetch or a start that was requested while unbound.
        serviceConnection = CustomServiceConnection { service ->
            binder = service as MainService.MainBinder
            // Identity check: rebinding after a pause may hand back the same binder object, and
            // observing it again would duplicate every observer.
            if (observedBinder !== binder) {
                observedBinder = binder
                observeService()
            }
            if (pendingFetchSources) {
                pendingFetchSources = false
                doFetchSourceTable()
            }
            // The pending value is cleared before the call, so a start is replayed at most once.
            pendingStartMountPoint?.let {
                pendingStartMountPoint = null
                binder?.startRetranslator(it)
            }
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so all of them end with the view;
     * onDestroyView clears observedBinder so a new view observes again.
     */
    private fun observeService() {
        binder?.observeDeviceSettings()?.asLiveData()?.observe(viewLifecycleOwner) { settings ->
            binding.tvRetranslatorDeviceSettingsSummary.text = formatSettingsSummary(settings)
        }

        // Example: connected, running and not busy means Stop is enabled while fetching sources,
        // choosing casters and editing the source are locked.
        binder?.observeStatus()?.asLiveData()?.observe(viewLifecycleOwner) { status ->
            isRetranslatorRunning = status.retranslatorRunning
            updateActionButton()
            val connected = status.connectionState == ConnectionState.CONNECTED
            binding.btnRetranslatorAction.isEnabled = connected && !status.deviceIsBusy
            binding.btnGetSources.isEnabled = connected && !status.retranslatorRunning
            binding.btnDeviceCasters.isEnabled = !status.retranslatorRunning
            binding.atvSources.isEnabled = !status.retranslatorRunning
        }

        // Adds one log line per status, named by class. On a disconnect, Start is shown only if
        // the status flow also says the retranslator is not running.
        binder?.observeRetranslatorStatus()?.asLiveData()?.observe(viewLifecycleOwner) { status ->
            appendLog("Status: ${status.javaClass.simpleName}")
            if (status is NtripConnectionStatus.Connected) {
                binding.btnRetranslatorAction.text = getString(R.string.retranslator_stop)
            } else if (status is NtripConnectionStatus.Disconnected ||
                status is NtripConnectionStatus.DisconnectByUser) {
                if (!isRetranslatorRunning) {
                    binding.btnRetranslatorAction.text = getString(R.string.retranslator_start)
                }
                binding.tvRetranslatorBytesRate.text = getString(R.string.retranslator_bytes_rate_idle)
            }
        }

        // A zero or negative rate shows the idle text.
        binder?.observeRetranslatorBytes()?.asLiveData()?.observe(viewLifecycleOwner) { bps ->
            binding.tvRetranslatorBytesRate.text =
                if (bps > 0f) getString(R.string.retranslator_bytes_rate, bps)
                else getString(R.string.retranslator_bytes_rate_idle)
        }

        binder?.observeRetranslatorRtcmPackets()?.asLiveData()?.observe(viewLifecycleOwner) { types ->
            binding.tvRetranslatorRtcmPackets.text =
                if (types.isBlank()) getString(R.string.retranslator_rtcm_packets_idle)
                else getString(R.string.retranslator_rtcm_packets, types)
        }

        // Replaces the whole log text, so lines added by appendLog last only until the next
        // emission.
        binder?.observeRetranslatorLog()?.asLiveData()?.observe(viewLifecycleOwner) { log ->
            binding.tvDeviceNtripLogger.text = log
        }

        binder?.observeSnackbarFlow()?.asLiveData()?.observe(viewLifecycleOwner) { msg ->
            Snackbar.make(binding.root, msg, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * A missing caster stops here with a message. In every permission outcome a fetch follows:
     * directly, or via the launcher callback for FETCH_SOURCES.
     */
    private fun fetchSourceTable() {
        val caster = currentCaster ?: run {
            Snackbar.make(binding.root, R.string.retranslator_no_caster_selected, Snackbar.LENGTH_SHORT).show()
            return
        }
        locationPurpose = LocationPurpose.FETCH_SOURCES
        ensureLocationPermission(
            { doFetchSourceTable() },
            { launchLocationPermissionRequest() },
            { doFetchSourceTable() }
        )
    }

    /**
     * With no caster it returns silently; while unbound it records the request for the connection
     * callback to replay.
     */
    private fun doFetchSourceTable() {
        val caster = currentCaster ?: return
        // Captured so the coroutine keeps using this binder even if onPause clears the field
        // mid-fetch.
        val localBinder = binder
        if (localBinder == null) {
            pendingFetchSources = true
            return
        }
        pendingFetchSources = false
        // Launched in the view's scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.btnGetSources.isEnabled = false
            try {
                val response = localBinder.fetchSourceTable(caster.id)
                if (response.result == NtripSourceTableFetcher.SourcetableResult.SUCCESS) {
                    // A null list on success is treated as empty, which leaves the dropdown blank.
                    val items = response.list.orEmpty()
                    sourceItems = items
                    setupSourcesDropdown(items)
                    // The first row becomes the choice only when none is selected yet; otherwise
                    // the current choice is applied again so its label picks up the table's text.
                    val nearest = items.firstOrNull()?.name
                    if (!nearest.isNullOrBlank() && selectedMountPoint.isNullOrBlank()) {
                        selectedMountPoint = nearest
                        updateMountPointSelection(nearest)
                    } else {
                        selectedMountPoint?.let { updateMountPointSelection(it) }
                    }
                } else {
                    Snackbar.make(binding.root, R.string.retranslator_source_table_error, Snackbar.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                // The screen was left during the fetch: its view is gone, so nothing is shown.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                Snackbar.make(binding.root, R.string.retranslator_source_table_error, Snackbar.LENGTH_SHORT).show()
            } finally {
                // The view may be gone by the time this runs, so the nullable binding is used.
                _binding?.btnGetSources?.isEnabled = true
            }
        }
    }

    private fun setupSourcesDropdown(items: List<SourceTableItem>) {
        // The labels are the items' toString values; updateMountPointSelection rebuilds the same
        // strings.
        val labels = items.map { it.toString() }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, labels)
        binding.atvSources.setAdapter(adapter)
        // The click position counts the rows shown, which typed text may have filtered, so the
        // clicked label is looked up in the full list.
        binding.atvSources.setOnItemClickListener { _, _, pos, _ ->
            selectedMountPoint = items.getOrNull(labels.indexOf(adapter.getItem(pos)))?.name
        }
    }

    private fun updateMountPointSelection(mountPoint: String) {
        // Before any fetch, or for a name missing from the table, the raw mount point is shown as
        // the label.
        val item = sourceItems.firstOrNull { it.name == mountPoint }
        val label = item?.toString() ?: mountPoint
        // False suppresses filtering, so setting the text does not open or narrow the dropdown.
        binding.atvSources.setText(label, false)
        selectedMountPoint = mountPoint
    }

    private fun requestLocationAndStart() {
        // Location is checked only when the caster's isGga is true; a null caster or a false value
        // goes straight to the battery step.
        if (currentCaster?.isGga == true) {
            locationPurpose = LocationPurpose.START_RETRANSLATOR
            ensureLocationPermission(
                { ensureBatteryOptimizationAndStart() },
                { launchLocationPermissionRequest() },
                {
                    Snackbar.make(binding.root, R.string.location_permission_required, Snackbar.LENGTH_SHORT).show()
                }
            )
        } else {
            ensureBatteryOptimizationAndStart()
        }
    }

    private fun launchLocationPermissionRequest() {
        locationPermissionLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }

    private fun ensureBatteryOptimizationAndStart() {
        ensureBatteryOptimization(
            { startRetranslator() },
            {
                // If the settings screen cannot be launched, the start goes ahead without it.
                try {
                    batteryOptimizationLauncher.launch(
                        requireContext().createIgnoreBatteryOptimizationsIntent()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    startRetranslator()
                }
            }
        )
    }

    private fun startRetranslator() {
        // Typed text is used only when nothing is selected; everything from " [" on is dropped, so
        // "ABC [x]" gives "ABC".
        val mountPoint = selectedMountPoint
            ?: binding.atvSources.text?.toString()?.substringBefore(" [")?.trim()
        if (mountPoint.isNullOrBlank()) {
            Snackbar.make(binding.root, R.string.retranslator_no_mountpoint, Snackbar.LENGTH_SHORT).show()
            return
        }
        // The log and counters are cleared so output from the previous run does not mix with the
        // new one.
        binding.tvDeviceNtripLogger.text = ""
        binding.tvRetranslatorBytesRate.text = getString(R.string.retranslator_bytes_rate_idle)
        binding.tvRetranslatorRtcmPackets.text = getString(R.string.retranslator_rtcm_packets_idle)
        // If the service is unbound, the start waits for the next bind.
        val localBinder = binder
        if (localBinder == null) pendingStartMountPoint = mountPoint
        else localBinder.startRetranslator(mountPoint)
        // Shown straight away, before the service reports; the status observer later resets the
        // text from isRetranslatorRunning.
        binding.btnRetranslatorAction.text = getString(R.string.retranslator_stop)
    }

    private fun updateActionButton() {
        binding.btnRetranslatorAction.text = if (isRetranslatorRunning) {
            getString(R.string.retranslator_stop)
        } else {
            getString(R.string.retranslator_start)
        }
    }

    private fun formatSettingsSummary(settings: DeviceSettings): String {
        // A missing mode falls back to the TRANSMITTER name, and a missing frequency or power
        // shows as 0.
        val mode = settings.settingsMode?.mode?.inputName
            ?: ReceiverMode.TRANSMITTER.inputName
        // The stored value is divided by 1000, so 433000.0 shows as 433.0.
        val freq = (settings.settingsTxFrequency?.freq ?: 0.0) / 1000.0
        val power = settings.settingsOutputPower?.power ?: 0
        return getString(R.string.retranslator_settings_summary, mode, freq, power)
    }

    private fun appendLog(text: String) {
        val current = binding.tvDeviceNtripLogger.text?.toString().orEmpty()
        val merged = if (current.isBlank()) text else "$current\n$text"
        // Keeps the newest 20 lines: with 20 already shown, adding one drops the oldest.
        binding.tvDeviceNtripLogger.text = merged.lines().takeLast(20).joinToString("\n")
    }

    private fun launchService() {
        // Binds only after onViewCreated has created the connection; BIND_AUTO_CREATE creates the
        // service if it is not running.
        serviceConnection?.let {
            requireContext().bindService(
                Intent(requireContext(), MainService::class.java),
                it,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    private fun stopService() {
        serviceConnection?.let {
            // Errors from unbinding are only logged.
            try {
                requireContext().unbindService(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared so that requests made while paused become pending. observedBinder is kept, so
        // the same binder is not observed twice after the next bind.
        binder = null
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unbind in onPause, so the service is bound only while the screen is
        // resumed.
        launchService()
    }

    override fun onPause() {
        stopService()
        super.onPause()
    }

    override fun onDestroyView() {
        // Drops requests and the observed binder tied to this view, so a recreated view gets fresh
        // observers and does not replay stale actions.
        pendingFetchSources = false
        pendingStartMountPoint = null
        observedBinder = null
        super.onDestroyView()
        _binding = null
    }
}

/*
 * Runs the main screen: it binds to MainService and, once the binder arrives, subscribes to the
 * service's flows (status, device settings, headers, debug text, messages) and copies them into
 * the views. User actions flow back through the same binder: mode, power and protocol picks,
 * frequency edits, debug and pd toggles, save, connect, and server start or stop. Binding starts
 * in onResume through launchService and ends in onDestroyView, which also drops the binder and the
 * view binding. The status and device-settings observers both write some of the same views, so the
 * later emission wins. isDeviceConnected and protocolFwDialogShown carry state from one status
 * emission to the next.
 */
package com.dorreza.pidali.ui.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.dorreza.pidali.R
import com.dorreza.pidali.databinding.FragmentMainBinding
import com.dorreza.pidali.service.MainService
import com.dorreza.pidali.service.common.CustomServiceConnection
import com.dorreza.pidali.service.common.createIgnoreBatteryOptimizationsIntent
import com.dorreza.pidali.service.common.ensureBatteryOptimization
import com.dorreza.pidali.service.device.InputPower
import com.dorreza.pidali.service.device.Protocol
import com.dorreza.pidali.service.device.ReceiverMode
import com.dorreza.pidali.service.device.SettingsAlgo
import com.dorreza.pidali.service.device.SettingsDebug
import com.dorreza.pidali.service.device.SettingsFrequency
import com.dorreza.pidali.service.device.SettingsMode
import com.dorreza.pidali.service.device.SettingsOutputPower
import com.dorreza.pidali.service.device.SettingsPd
import com.dorreza.pidali.service.device.formatToEnum
import com.dorreza.pidali.ui.base.hideSoftInputFromWindow
import com.dorreza.pidali.ui.base.setOnDoneListener
import com.dorreza.piratserver.service.ConnectionState
import com.dorreza.piratserver.service.SettingsDevice
import com.dorreza.piratserver.service.SettingsStatus
import com.dorreza.piratserver.service.Status
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class MainFragment : Hilt_MainFragment() {

    /**
     * Created in onViewCreated, so launchService and stopService check isInitialized before they
     * bind or unbind with it.
     */
    private lateinit var serviceConnection: ServiceConnection
    /**
     * Stays null until the connection callback runs and is cleared again in onDestroyView. Every
     * call goes through ?., so a click before connection or after the view is gone does nothing.
     */
    private var binder: MainService.MainBinder? = null

    private var _binding: FragmentMainBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window hits the
     * !! and throws NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Stops onResume from binding twice. Only onDestroyView resets it, so a pause and resume keeps
     * the first binding. It holds the bindService result, so a failed bind is tried again on the
     * next resume.
     */
    private var isServiceBound = false
    /**
     * Limits the protocol-firmware dialog to one showing per connected session. setupDeviceStatus
     * resets it whenever the state is not CONNECTED.
     */
    private var protocolFwDialogShown = false
    /**
     * These watchers are kept so the next setup call can remove the one it added before. Without
     * that, each settings emission would add another watcher to the same field.
     */
    private var rxFreqWatcher: TextWatcher? = null
    private var txFreqWatcher: TextWatcher? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A local; the status observer below captures it and pushes each new ipList into it.
        val adapter = IpAdressAdapter()
        binding.rvMainAdresses.adapter = adapter
        binding.rvMainAdresses.layoutManager = LinearLayoutManager(requireContext())
        adapter.onItemCopyClick = {
            copyIpAddress(it)
        }

        // All observers and click listeners are registered inside this callback, so nothing is
        // shown or sent until the service connects. The cast expects the service to return a
        // MainBinder; any other binder type throws ClassCastException. Inside the lambda, the name
        // binder means the parameter, which is why the listeners use this.binder to reach the
        // field.
        serviceConnection = CustomServiceConnection { binder ->
            this.binder = binder as MainService.MainBinder
            // asLiveData with viewLifecycleOwner collects only while the view is at least STARTED
            // and stops when the view is destroyed.
            binder.observeRSSI().asLiveData().observe(viewLifecycleOwner) {
                binding.tvMainDebugRssi.text = it
            }
            binder.observeRaw().asLiveData().observe(viewLifecycleOwner) {
                binding.tvMainRaw.text = it
            }
            binder.observeDebug().asLiveData().observe(viewLifecycleOwner) {
                binding.tvMainDebug.text = it
            }
            // Every settings emission reruns all the setup functions, which rebuild adapters and
            // replace listeners so that they capture the newest values.
            binder.observeDeviceSettings().asLiveData().observe(viewLifecycleOwner) {
                setupModeInput(it.settingsMode, it.settingsModeEntries)
                setupPowerInput(it.settingsOutputPower, it.settingsMode)
                setupProtocolInput(it.settingsAlgo, it.supportsProtocol)
                setupRxFreqInput(it.settingsRxFrequency)
                setupTxFreqInput(it.settingsTxFrequency)
                setupDevicePd(it.settingsPd)
                setupDebug(it.settingsDebug)
                // The stream-test row shows only in the modes the service runs the test in (receiver,
                // repeater) with debug off.
                // setupDeviceStatus also sets this row on CONNECTED and clears it on other states,
                // so whichever observer ran last decides.
                val streamTested = it.settingsMode?.mode == ReceiverMode.RECEIVER || it.settingsMode?.mode == ReceiverMode.REPEATER
                // Example: mode REPEATER with debug null gives VISIBLE; mode RECEIVER with debug
                // true gives GONE; mode TRANSMITTER always gives GONE here.
                binding.llSettingsStreamTest.visibility =
                    if (streamTested && it.settingsDebug?.debug != true) View.VISIBLE else View.GONE

                // A null debug setting counts as off, so the server header is hidden only when
                // debug is explicitly true.
                binding.clMainServerHeader.visibility =
                    if(it.settingsDebug?.debug == true) View.GONE else View.VISIBLE
            }
            // Each message from the service becomes its own short snackbar.
            binder.observeSnackbarFlow().asLiveData().observe(viewLifecycleOwner) {
                Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).show()
            }
            binder.observeStatus().asLiveData().observe(viewLifecycleOwner) {
                setupDeviceStatus(it)
                setupDeviceInfo(it.settingsDevice, it.connectionState)
                adapter.updateItems(it.ipList)
                // A new indefinite snackbar is made on every status emission where the flag is
                // true. Its action opens the firmwares screen.
                if (it.isNeedToUpdate) {
                    Snackbar.make(
                        binding.root,
                        getString(R.string.msg_device_needs_update),
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setActionTextColor(requireContext().getColor(R.color.yellowColor))
                        .setAction(
                            getString(R.string.ok)
                        ) {
                            findNavController().navigate(R.id.firmwaresFragment)
                        }
                        .show()
                }
                // This runs after setupDeviceStatus, so a state that is not CONNECTED has already
                // reset protocolFwDialogShown before the check.
                maybeShowProtocolFirmwareDialog(it)
            }

            binder.observeHeaders().asLiveData().observe(viewLifecycleOwner) {
                // The map is printed sorted by key as key[value]. Example: {5→2, 1→7} becomes
                // "1[7], 5[2]". An empty map gives an empty string.
                binding.tvSettingsFlowTest.text = it.entries
                    .sortedBy(Map.Entry<Int, Int>::key)
                    .joinToString(separator = ", ") { entry ->
                        "%d[%d]".format(entry.key, entry.value)
                    }

            }

            // Reports the outcome of a settings write. Any status other than SUCCESS is shown as
            // an error.
            binder.observeSettingsStatus().asLiveData().observe(viewLifecycleOwner) {
                Snackbar.make(
                    binding.root,
                    if (it == SettingsStatus.SUCCESS) getString(R.string.success) else getString(R.string.error),
                    Snackbar.LENGTH_SHORT
                )
                    .show()
            }

            // Visible only while status.isSettingsChanged is true; see setupDeviceStatus.
            binding.btnMainSave.setOnClickListener {
                this.binder?.saveSettings()
            }

            binding.btnSettingsConnection.setOnClickListener {
                this.binder?.connect()
            }

            // Does not call startServer directly; it goes through the battery-optimization check
            // first.
            binding.btnServerStart.setOnClickListener {
                ensureBatteryOptimizationAndStartServer()
            }

            binding.btnServerStop.setOnClickListener {
                this.binder?.stopServer()
            }

            // Copies the fixed loopback address rather than an entry from the address list.
            binding.ivMainConnectionMainAddress.setOnClickListener {
                copyIpAddress("127.0.0.1")
            }

            // Each tap flips the container's visibility and sets the arrow to match the new state.
            // A running server can force it open; see setupDeviceStatus.
            binding.btnServerExpand.setOnClickListener {
                binding.clMainServerContainer.isVisible = !binding.clMainServerContainer.isVisible
                binding.btnServerExpand.setImageResource(
                    if (binding.clMainServerContainer.isVisible) R.drawable.ic_arrow_up else R.drawable.ic_arrow_dropdown
                )
            }

            binding.btnExpand.setOnClickListener {
                binding.tvMainRaw.isVisible = !binding.tvMainRaw.isVisible
                binding.btnExpand.setImageResource(
                    if (binding.tvMainRaw.isVisible) R.drawable.ic_arrow_up else R.drawable.ic_arrow_dropdown
                )
            }

            binding.btnDebugExpand.setOnClickListener {
                binding.tvMainDebug.isVisible = !binding.tvMainDebug.isVisible
                binding.btnDebugExpand.setImageResource(
                    if (binding.tvMainDebug.isVisible) R.drawable.ic_arrow_up else R.drawable.ic_arrow_dropdown
                )
            }

            // The retranslator item depends on isDeviceConnected, which setupDeviceStatus updates.
            // Returning true marks the item as handled; unknown ids return false.
            binding.mtbMain.setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.mi_retranslator -> {
                            if (!isDeviceConnected) {
                                Snackbar.make(
                                    binding.root,
                                    getString(R.string.msg_connect_device_first),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            } else {
                                findNavController().navigate(R.id.retranslatorFragment)
                            }
                            true
                        }
                        R.id.mi_settings -> {
                            findNavController().navigate(R.id.settingsFragment)
                            true
                        }
                        else -> false
                    }
            }
        }

        // Tints the menu as disconnected before the first status arrives, and sets
        // isDeviceConnected to false.
        updateDeviceMenuItems(false)
    }

    /**
     * Copy of whether the last status was CONNECTED. The toolbar menu handler reads it.
     */
    private var isDeviceConnected = false

    /**
     * Stores the flag and tints the listed menu icons white when connected and gray otherwise.
     * mutate() gives the icon its own drawable state, so the tint does not leak to other users of
     * the same resource.
     */
    private fun updateDeviceMenuItems(isConnected: Boolean) {
        isDeviceConnected = isConnected
        val color = requireContext().getColor(if (isConnected) R.color.whiteColor else R.color.grayColor)
        listOf(R.id.mi_retranslator)
            .forEach {
                binding.mtbMain.menu.findItem(it)?.icon?.mutate()?.setTint(color)
            }
    }

    /**
     * A null setting is treated as debug off. The row click sends the opposite of the value
     * captured at this emission, not the checkbox state, and the listener is replaced on every
     * emission to keep that value current.
     */
    private fun setupDebug(settingsDebug: SettingsDebug?) {

        Log.d("SETTINGS_DEBUG", "DEBUG " + settingsDebug)

        binding.cbMainPigo.isChecked = settingsDebug?.debug == true
        binding.tvMainDebugRssi.isVisible = settingsDebug?.debug == true
        if (settingsDebug?.debug != true) {
            // Debug text is cleared when debug is off, so stale output does not stay on screen.
            binding.tvMainDebug.text = ""
        }
        binding.llMainDebug.setOnClickListener {
            binder?.setDebug(settingsDebug?.debug != true)
        }
    }

    /**
     * The pd row appears only when pdUsed is true. The click sends the opposite of the captured pd
     * value, with null counting as false.
     */
    private fun setupDevicePd(settingsPd: SettingsPd?) {
        binding.llPigo.isVisible = settingsPd?.pdUsed == true
        binding.cbPigo.isChecked = settingsPd?.pd == true
        binding.llPigo.setOnClickListener {
            binder?.setPd(settingsPd?.pd != true)
        }
    }

    /**
     * DISCONNECTED shows only the prefix. Any other state builds "prefix usb" and then adds ", sn"
     * and ", fw" when they are non-null. Example: sn A1 with fw null gives prefix, space, usb
     * label, then ", A1".
     */
    private fun setupDeviceInfo(settingsDevice: SettingsDevice?, connectionState: ConnectionState) {
        if (connectionState == ConnectionState.DISCONNECTED) {
            binding.tvSettingsConnectionInfo.text =
                getString(R.string.label_device_prefix)
        } else {
            val sn = settingsDevice?.sn
            val fw = settingsDevice?.fw

            val stringBuilder = StringBuilder()

            stringBuilder.append(this.getString(R.string.label_device_prefix)).append(" ")

            stringBuilder.append(this.getString(R.string.label_device_usb))

            if (sn != null) stringBuilder.append(", ").append(sn)

            if (fw != null) stringBuilder.append(", ").append(fw)

            binding.tvSettingsConnectionInfo.text = stringBuilder.toString()
        }
    }

    /**
     * Applies a status snapshot: menu tint, which inputs are enabled, progress, save and server
     * rows, and, for states that are not connected, clearing the fields the settings observer
     * filled.
     */
    private fun setupDeviceStatus(status: Status) {
        val isDeviceConnected = status.connectionState == ConnectionState.CONNECTED
        updateDeviceMenuItems(isDeviceConnected)

        // The connect button shows only for DISCONNECTED or ERROR, so it is hidden while
        // CONNECTING or CONNECTED.
        binding.btnSettingsConnection.isVisible =
            status.connectionState == ConnectionState.DISCONNECTED
                    || status.connectionState == ConnectionState.ERROR
        // The four settings fields can be edited only while CONNECTED. The power field is also
        // limited by mode in setupPowerInput.
        binding.tilSettingsMainMode.isEnabled = isDeviceConnected
        binding.tilSettingsMainRxFreq.isEnabled = isDeviceConnected
        binding.tilSettingsMainTxFreq.isEnabled = isDeviceConnected
        binding.tilSettingsMainProtocol.isEnabled = isDeviceConnected
        // The progress indicator shows while the device is busy or a connection is in progress.
        binding.cpiSettings.isVisible =
            status.deviceIsBusy || status.connectionState == ConnectionState.CONNECTING
        binding.btnMainSave.isVisible = status.isSettingsChanged
        binding.llMainServerConnected.isVisible = status.serverRunning
        binding.llMainServerDisconnected.isVisible = !status.serverRunning

        // In any state other than CONNECTED, the RSSI text is cleared and the firmware dialog is
        // allowed to show again on the next connection.
        if (status.connectionState != ConnectionState.CONNECTED) {
            binding.tvMainDebugRssi.text = ""
            protocolFwDialogShown = false
        }

        // A running server forces the container open. Stopping the server does not collapse it.
        if (status.serverRunning) {
            binding.clMainServerContainer.isVisible = true
            binding.btnServerExpand.setImageResource(R.drawable.ic_arrow_up)
        }

        // CONNECTING only changes the icon and leaves the fields as they are. Every other
        // non-connected state resets the settings widgets below.
        when (status.connectionState) {
            ConnectionState.CONNECTED -> {
                binding.ivSettingsDeviceConnectionStatus.setImageResource(R.drawable.ic_device_connected)
                binding.llSettingsStreamTest.visibility = View.VISIBLE
            }
            ConnectionState.CONNECTING -> {
                binding.ivSettingsDeviceConnectionStatus.setImageResource(R.drawable.ic_device_error)
            }
            else -> {
                binding.ivSettingsDeviceConnectionStatus.setImageResource(R.drawable.ic_device_disconnected)
                binding.llSettingsStreamTest.visibility = View.GONE
                binding.tvSettingsFlowTest.text = ""
                // setText with filter false changes the text without running the adapter's
                // filtering.
                binding.atvSettingsMainMode.setText("", false)
                binding.atvSettingsMainPower.setText("", false)
                binding.atvSettingsMainProtocol.setText("", false)
                binding.tilSettingsMainProtocol.visibility = View.GONE
                binding.etSettingsMainRxFreq.setText("")
                binding.etSettingsMainTxFreq.setText("")
                binding.tvMainRaw.text = ""

            }
        }
    }

    private fun setupRxFreqInput(frequency: SettingsFrequency?) {
        // The stored value is divided by 1000 and shown with one decimal. Example: 5800000 becomes
        // "5800.0". Locale.US keeps a dot as the decimal separator. A null value gives an empty
        // field.
        binding.etSettingsMainRxFreq.setText(frequency?.freq?.let { String.format(Locale.US, "%.1f", it / 1000.0) } ?: "")
        // Each settings emission comes here, so the watcher it added before is taken off first.
        binding.etSettingsMainRxFreq.removeTextChangedListener(rxFreqWatcher)
        rxFreqWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Every edit of the user's (the field has focus) is forwarded as raw text, partial
                // input included; the screen's own setText (filled on connect, cleared on unplug) is
                // not. Parsing is left to the binder.
                if (binding.etSettingsMainRxFreq.hasFocus()) binder?.setRxFreq(p0.toString())
            }

            override fun afterTextChanged(p0: Editable?) {}

        }
        binding.etSettingsMainRxFreq.addTextChangedListener(rxFreqWatcher)
        // The Done key sends the whole current text once more and hides the keyboard.
        binding.etSettingsMainRxFreq.setOnDoneListener{
            binder?.setRxFreq(binding.etSettingsMainRxFreq.text.toString())
            binding.etSettingsMainRxFreq.hideSoftInputFromWindow()
        }
    }

    /**
     * Same flow as setupRxFreqInput, for the transmit field and its own watcher.
     */
    private fun setupTxFreqInput(frequency: SettingsFrequency?) {
        binding.etSettingsMainTxFreq.setText(frequency?.freq?.let { String.format(Locale.US, "%.1f", it / 1000.0) } ?: "")
        binding.etSettingsMainTxFreq.removeTextChangedListener(txFreqWatcher)
        txFreqWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (binding.etSettingsMainTxFreq.hasFocus()) binder?.setTxFreq(p0.toString())
            }

            override fun afterTextChanged(p0: Editable?) {}

        }
        binding.etSettingsMainTxFreq.addTextChangedListener(txFreqWatcher)
        binding.etSettingsMainTxFreq.setOnDoneListener {
            binder?.setTxFreq(binding.etSettingsMainTxFreq.text.toString())
            binding.etSettingsMainTxFreq.hideSoftInputFromWindow()
        }
    }

    /**
     * The adapter lists entriesList, or nothing when it is null. The current mode's inputName is
     * set without filtering, and a picked position is sent to the binder.
     */
    private fun setupModeInput(settingsMode: SettingsMode?, entriesList: List<ReceiverMode>?) {
        val adapter = ArrayAdapter<ReceiverMode>(
            requireContext(),
            androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
            entriesList ?: emptyList()
        )
        binding.atvSettingsMainMode.setAdapter(adapter)
        binding.atvSettingsMainMode.setText(settingsMode?.mode?.inputName ?: "", false)
        binding.atvSettingsMainMode.setOnItemClickListener { parent, view, position, id ->
            binder?.setMode(ReceiverMode.entries[position])
            // Clears focus and selection on the row, the layout and the field, so the field does
            // not stay focused or highlighted after a pick.
            view.clearFocus()
            view.isSelected = false
            binding.tilSettingsMainMode.clearFocus()
            binding.atvSettingsMainMode.clearFocus()
            binding.tilSettingsMainMode.isSelected = false
            binding.atvSettingsMainMode.isSelected = false
        }
    }

    /**
     * Power can be edited only in TRANSMITTER mode. In that mode the adapter is replaced; in any
     * other mode the previous adapter stays, but the field is disabled.
     */
    private fun setupPowerInput(
        settingsOutputPower: SettingsOutputPower?,
        settingsMode: SettingsMode?
    ) {

        setAutocompleteEnabled(
            binding.tilSettingsMainPower,
            binding.atvSettingsMainPower,
            settingsMode?.mode == ReceiverMode.TRANSMITTER
        )

        val adapter = object : ArrayAdapter<InputPower>(
            requireContext(),
            androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
            InputPower.entries.toTypedArray()
        ) {
            // Every dropdown row reports itself disabled while the field is disabled.
            override fun isEnabled(position: Int): Boolean {
                return binding.atvSettingsMainPower.isEnabled
            }
        }
        if (settingsMode?.mode == ReceiverMode.TRANSMITTER) binding.atvSettingsMainPower.setAdapter(
            adapter
        )
        // Shows the name of the enum that formatToEnum returns, or an empty field when no power
        // setting is present.
        binding.atvSettingsMainPower.setText(
            settingsOutputPower?.let {
                it.formatToEnum().name
            } ?: "",
            false
        )
        binding.atvSettingsMainPower.setOnItemClickListener { parent, view, position, id ->
            binder?.setPower(InputPower.entries[position])
            view.clearFocus()
            view.isSelected = false
            binding.tilSettingsMainPower.clearFocus()
            binding.atvSettingsMainPower.clearFocus()
            binding.tilSettingsMainPower.isSelected = false
            binding.atvSettingsMainPower.isSelected = false
        }

        setAutocompleteEnabled(
            binding.tilSettingsMainPower,
            binding.atvSettingsMainPower,
            settingsMode?.mode == ReceiverMode.TRANSMITTER
        )
    }

    /**
     * When protocols are not supported, the field is hidden and the function returns early,
     * leaving its text and listener untouched.
     */
    private fun setupProtocolInput(
        settingsAlgo: SettingsAlgo?,
        supportsProtocol: Boolean
    ) {
        binding.tilSettingsMainProtocol.isVisible = supportsProtocol
        if (!supportsProtocol) return
        val adapter = ArrayAdapter<Protocol>(
            requireContext(),
            androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
            Protocol.entries.toTypedArray()
        )
        binding.atvSettingsMainProtocol.setAdapter(adapter)
        // A null setting or protocol shows PIDALI's displayName.
        val protocolName = settingsAlgo?.protocol?.displayName ?: Protocol.PIDALI.displayName
        binding.atvSettingsMainProtocol.setText(protocolName, false)
        binding.atvSettingsMainProtocol.setOnItemClickListener { _, view, position, _ ->
            binder?.setProtocol(Protocol.entries[position])
            view.clearFocus()
            view.isSelected = false
            binding.tilSettingsMainProtocol.clearFocus()
            binding.atvSettingsMainProtocol.clearFocus()
            binding.tilSettingsMainProtocol.isSelected = false
            binding.atvSettingsMainProtocol.isSelected = false
        }
    }

    /**
     * Shows the dialog only when an update is flagged, it has not yet been shown in this session,
     * and the device is CONNECTED. The flag is set before show(), so later emissions do not stack
     * dialogs.
     */
    private fun maybeShowProtocolFirmwareDialog(status: Status) {
        if (!status.needsProtocolFirmwareUpdate || protocolFwDialogShown) return
        if (status.connectionState != ConnectionState.CONNECTED) return
        protocolFwDialogShown = true
        MaterialAlertDialogBuilder(requireContext(), R.style.Widget_App_AlertDialog)
            .setTitle(R.string.dialog_protocol_fw_title)
            .setMessage(R.string.dialog_protocol_fw_message)
            .setPositiveButton(R.string.dialog_protocol_fw_update) { _, _ ->
                findNavController().navigate(R.id.firmwaresFragment)
            }
            .setNegativeButton(R.string.ok, null)
            .show()
    }

    /**
     * Registered as a field initializer, so it exists before the fragment starts. This is required
     * for registerForActivityResult. The server starts whatever result the system screen returns.
     */
    private val batteryOptimizationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            binder?.startServer()
        }

    /**
     * ensureBatteryOptimization takes two callbacks: onReady starts the server at once, and
     * onRequestExemption opens the system exemption screen, with the launcher starting the server
     * when the user returns.
     */
    private fun ensureBatteryOptimizationAndStartServer() {
        ensureBatteryOptimization(
            onReady = { binder?.startServer() },
            onRequestExemption = {
                try {
                    // If launching fails, for example when no activity handles the intent, the
                    // catch below still starts the server.
                    batteryOptimizationLauncher.launch(
                        requireContext().createIgnoreBatteryOptimizationsIntent()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Не удалось открыть системный экран — всё равно запустим сервис.
                    binder?.startServer()
                }
            }
        )
    }

    /**
     * Puts the address on the clipboard as plain text with the label "text" and confirms with a
     * snackbar.
     */
    fun copyIpAddress(address: String) {
        val clipboardManager =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", address)
        clipboardManager.setPrimaryClip(clipData)
        Snackbar.make(binding.root, getString(R.string.msg_ip_copied), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Enabling or disabling both the layout and the inner field, together with clickability and
     * focusability, keeps a disabled field from opening its dropdown or taking focus.
     */
    fun setAutocompleteEnabled(til: TextInputLayout, atv: AutoCompleteTextView, enabled: Boolean){
        til.isEnabled = enabled
        atv.isEnabled = enabled
        atv.isClickable = enabled
        atv.isFocusable = enabled
        atv.isFocusableInTouchMode = enabled
        if (!enabled){
            // Closes a dropdown that is already open, since disabling alone leaves it showing.
            atv.dismissDropDown()
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. bindService reports success, and
     * only a true result marks the fragment as bound.
     */
    private fun launchService() {
        if (isServiceBound) return
        if (this::serviceConnection.isInitialized) {
            isServiceBound =
                requireContext().bindService(
                    Intent(requireContext(), MainService::class.java),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
        }
    }

    /**
     * Unbind errors are printed and ignored. The caller, onDestroyView, resets isServiceBound
     * afterwards.
     */
    private fun stopService() {
        if (!isServiceBound) return
        if (this::serviceConnection.isInitialized) {
            try {
                requireContext().unbindService(serviceConnection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Binds on every resume. After the first success, launchService returns at once.
     */
    override fun onResume() {
        super.onResume()
        launchService()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unbinds while the context is still reachable, then drops the binder and view binding so that
     * pending clicks and the binding getter cannot reach a dead view. Observers on
     * viewLifecycleOwner stop on their own.
     */
    override fun onDestroyView() {
        stopService()
        isServiceBound = false
        binder = null
        _binding = null
        super.onDestroyView()
    }
}

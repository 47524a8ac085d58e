/*
 * Runs a firmware update screen. onCreate passes the chosen firmware item to UpdateVM. The
 * fragment binds to MainService while resumed and unbinds when paused. It copies the view model's
 * flows for update status, device status, progress, bank and current firmware into the layout.
 * Pressing update calls disconnect on the service binder and then asks the view model to flash;
 * the SUCCESS and ERROR states call connect again. The binder field is shared by the bind
 * callback, the status observers and the update button, and each use is null-safe, so these calls
 * do nothing until a bind has delivered it.
 */
package com.dorreza.pidali.ui.firmwares.update

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.databinding.FragmentUpdateBinding
import com.dorreza.pidali.service.MainService
import com.dorreza.pidali.service.common.CustomServiceConnection
import com.dorreza.pidali.service.device.dfu.statuses.DfuDeviceStatus
import com.dorreza.pidali.service.device.dfu.statuses.DfuErrors
import com.dorreza.pidali.service.device.dfu.statuses.DfuStatus
import com.dorreza.piratserver.service.ConnectionState
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UpdateFragment : Hilt_UpdateFragment() {

    private var _binding: FragmentUpdateBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!

    private val updateVM: UpdateVM by viewModels()

    /**
     * Read from the "args" entry on first access; it is null when there are no arguments or no
     * item under that key.
     */
    val updateFwItem by lazy {
        arguments?.getParcelable<UpdateFwItem>("args")
    }

    private var serviceConnection: ServiceConnection? = null
    private var binder: MainService.MainBinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The elvis return leaves onCreate itself, so openFileItem is never called when no item
        // was passed.
        updateVM.openFileItem(updateFwItem ?: return)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUpdateBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.mtbMain.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Runs each time the service binds. The update button is only ever enabled here, once the
        // service reports CONNECTED, or a radio whose firmware needs an update.
        serviceConnection = CustomServiceConnection { iBinder ->
            binder = iBinder as MainService.MainBinder
            // The flow becomes LiveData tied to the view's lifecycle, so this observer is removed
            // when the view is destroyed.
            binder?.observeStatus()?.asLiveData()?.observe(viewLifecycleOwner) {
                if (it.connectionState == ConnectionState.CONNECTED || it.isNeedToUpdate) {
                    binding.btnUpdateFirmware.isEnabled = true
                }
            }
        }

        // Built once per view and reused. START dismisses it and SUCCESS shows it. Being
        // indefinite, it stays until its action pops back to mainFragment, and the false argument
        // keeps mainFragment itself on the stack.
        val successSnackbar = Snackbar
            .make(
                binding.root,
                getString(R.string.firmware_update_success),
                Snackbar.LENGTH_INDEFINITE
            )
            .setActionTextColor(requireContext().getColor(R.color.yellowColor))
            .setAction(
                getString(R.string.ok)
            ) {
                findNavController().popBackStack(R.id.mainFragment, false)
            }

        updateVM.updateStatusFlow.asLiveData().observe(viewLifecycleOwner) {
             when (it) {
                // The bar and text are reset to 0 here. The button is hidden and disabled, so it
                // cannot start a second update while one is running.
                UpdateVM.UpdateStatus.START -> {
                    successSnackbar.dismiss()
                    binding.apply {
                        tvFirmwareProgress.text = "0%"
                        lpiFirmwareProgress.progress = 0
                        btnUpdateFirmware.isEnabled = false
                        btnUpdateFirmware.isVisible = false
                        clMainProgress.isVisible = true
                    }
                }
                UpdateVM.UpdateStatus.SUCCESS -> {
                    binding.apply {
                        // Set to 100 directly instead of relying on the last value the progress
                        // flow sent.
                        lpiFirmwareProgress.progress = 100
                        tvFirmwareProgress.text = "100%"
                    }
                    binder?.connect()
                    successSnackbar.show()
                }
                UpdateVM.UpdateStatus.ERROR -> {
                    // The update can be tried again, and the service link dropped for it returns.
                    binding.btnUpdateFirmware.isVisible = true
                    binder?.connect()
                    // Timed, so it does not stay over a retry.
                    Snackbar.make(
                        binding.root,
                        getString(R.string.error),
                        Snackbar.LENGTH_LONG
                    )
                        .show()
                }
            }
        }

        // The device status drives the connection panel. Any status without a branch falls to else
        // and leaves the panel as it is.
        updateVM.dfuStatusFlow.asLiveData().observe(viewLifecycleOwner) {
            when (it.dfuDeviceStatus) {
                // The bank and firmware texts are cleared as well as hidden, so values from an
                // earlier device do not show when the rows reappear.
                DfuDeviceStatus.DISCONNECTED -> {
                    binding.apply {
                        llMainConnection.isVisible = false
                        llMainBank.isVisible = false
                        llMainFw.isVisible = false
                        tvMainConnectionBank.text = ""
                        tvMainConnectionFw.text = ""
                        tvMainConnectionType.text = getString(R.string.status_disconnected)
                        ivMainConnection.setImageResource(R.drawable.ic_device_disconnected)
                    }
                }
                DfuDeviceStatus.CONNECTING -> {
                    binding.apply {
                        tvMainConnectionType.text = getString(R.string.status_connecting)
                        btnConnect.isEnabled = false
                    }
                }
                DfuDeviceStatus.DFU_CONNECTED -> {
                    binding.apply {
                        llMainConnection.isVisible = true
                        llMainFw.isVisible = true
                        tvMainConnectionType.text = getString(R.string.status_dfu)
                        ivMainConnection.setImageResource(R.drawable.ic_device_connected)
                    }
                }
                // Unlike DFU_CONNECTED, this branch also shows clMainConnection.
                DfuDeviceStatus.UART_CONNECTED -> {
                    binding.apply {
                        llMainConnection.isVisible = true
                        llMainFw.isVisible = true
                        tvMainConnectionType.text = getString(R.string.status_uart)
                        clMainConnection.isVisible = true
                        ivMainConnection.setImageResource(R.drawable.ic_device_connected)

                        llMainFw.isVisible = true
                    }
                }
                DfuDeviceStatus.ERROR -> {
                    // Only ERROR is passed on for a message; the other statuses just update the
                    // panel.
                    handleError(it)
                }
                else -> {}
            }
        }

        // The value is used as a whole percentage. For example, 42 shows "42%" and sets the bar to
        // 42.
        updateVM.dfuProgress.asLiveData().observe(viewLifecycleOwner) {
            binding.tvFirmwareProgress.text = it.toString() + "%"
            binding.lpiFirmwareProgress.progress = it
        }
        // The bank row first appears when a bank value arrives; DISCONNECTED hides it again.
        updateVM.bankFlow.asLiveData().observe(viewLifecycleOwner) {
            binding.llMainBank.isVisible = true
            binding.tvMainConnectionBank.text = it.toString()
        }
        updateVM.currentFirmwareFlow.asLiveData().observe(viewLifecycleOwner) {
            binding.tvMainConnectionFw.text = it
        }

        binding.btnConnect.setOnClickListener {
        }
        binding.btnUpdateFirmware.setOnClickListener {
            // The service link is dropped before the update starts; the SUCCESS and ERROR branches
            // above call connect to restore it.
            binder?.disconnect()
            updateVM.updateFirmware()
        }
        binding.btnReadMem.setOnClickListener {
        }

        // These values are available here because openFileItem ran earlier, in onCreate.
        binding.tvMainConnectionTargetFw.text = updateVM.fileName
        // The target firmware's name and description are set once; no flow updates them later.
        binding.tvMainTargetFwDescription.text = updateVM.fileDescription
    }

    /**
     * Maps three known DfuErrors to messages. Any other error gives an empty string, and no
     * snackbar is shown.
     */
    private fun handleError(status: DfuStatus) {
        val errorString = when (status.dfuErrors) {
            DfuErrors.NO_DFU_DEVICES -> getString(R.string.error_no_dfu_devices)
            DfuErrors.USB_NOT_PERMITTED -> getString(R.string.error_usb_not_permitted)
            DfuErrors.USB_PERMISSION_TIMEOUT -> getString(R.string.error_usb_permission_timeout)
            else -> ""
        }
        if (errorString.isNotEmpty()) {
            Snackbar.make(
                binding.root,
                errorString,
                Snackbar.LENGTH_SHORT
            )
                .show()
        }
    }

    private fun launchService() {
        // serviceConnection is created in onViewCreated, which runs before onResume, so a
        // connection object normally exists here. BIND_AUTO_CREATE creates the service if it is
        // not already running.
        serviceConnection?.let {
            requireContext().bindService(
                Intent(requireContext(), MainService::class.java),
                it, Context.BIND_AUTO_CREATE
            )

        }
    }

    private fun stopService() {
        serviceConnection?.let {
            try {
                // unbindService throws if the connection is not currently bound. The exception is
                // caught and printed so that onPause still completes.
                requireContext().unbindService(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unbind in onPause, so the fragment holds a binding only while it is
        // resumed.
        launchService()
    }

    override fun onPause() {
        stopService()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy. The observers tied to
        // viewLifecycleOwner have already stopped by this point.
        _binding = null
    }
}

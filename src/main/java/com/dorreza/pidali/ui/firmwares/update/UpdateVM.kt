/*
 * Runs a firmware update of a USB device that first answers over a serial port and then reappears
 * as a DFU device with fixed vendor and product ids. connect() reads the running version over
 * serial, sends the update command, finds the DFU device and reads a bank byte. updateFirmware()
 * calls connect(), programs targetFile, rewrites the bank byte through writeBlock(), leaves DFU
 * mode and waits for the serial port to return so it can read the new version. The steps share
 * port, usbConnection, usb, bank and disconnectReceiver, so openFile() must set targetFile before
 * updateFirmware() does anything. Results reach the UI through the state flows.
 */
package com.dorreza.pidali.ui.firmwares.update

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.service.common.createStateFlow
import com.dorreza.pidali.service.device.dfu.Dfu
import com.dorreza.pidali.service.device.dfu.Usb
import com.dorreza.pidali.service.device.dfu.statuses.DfuDeviceStatus
import com.dorreza.pidali.service.device.dfu.statuses.DfuErrors
import com.dorreza.pidali.service.device.dfu.statuses.DfuStatus
import com.dorreza.piratserver.common.findAndReplace
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UpdateVM @Inject constructor(
    private val application: Application
) : ViewModel() {
    /**
     * Registered only after a successful update has reopened the serial port; connect() and
     * onCleared() are the two places that unregister it.
     */
    private var disconnectReceiver: BroadcastReceiver? = null
    private var port: UsbSerialPort? = null
    /**
     * Set by openFile(); while it is null, updateFirmware() returns without emitting any status.
     */
    internal var targetFile: File? = null
    private var usb: Usb? = null
    private var usbConnection: UsbDeviceConnection? = null
    private var usbDevice: UsbDevice? = null
    private val USB_VENDOR_ID = 0x0483 // VendorId 1155
    private val USB_PRODUCT_ID = 0xdf11 // ProductId 57105
    /**
     * Built with the same ids that checkConnectedDfu() and getConnectedDfu() match against, so the
     * device those find is the one this object expects.
     */
    private val dfu = Dfu(USB_VENDOR_ID, USB_PRODUCT_ID)
    /**
     * Stays -1 until a bank byte is read; connect() and writeBlock() set it from the first byte
     * uploaded from address 0x0800C000 and publish it on bankFlow.
     */
    private var bank = -1
    /**
     * Every polling loop below repeats clearStatus() and getStatus() until bState equals this
     * value.
     */
    private val dfuIdleState = 2
    val dfuProgress = dfu.progressFlow
    val dfuStatusFlow = createStateFlow<DfuStatus>()
    /**
     * Every assignment goes through UpdateVmDfuStatusObservable, which is also given this model.
     * updateFirmware() reads it after connect() to decide whether to go on.
     */
    internal var dfuDeviceStatus: DfuStatus by UpdateVmDfuStatusObservable(DfuStatus(DfuDeviceStatus.DISCONNECTED), this)
    val bankFlow = createStateFlow<Int>()
    val currentFirmwareFlow = createStateFlow<String>()
    val onUpdateFinishedFlow = createStateFlow<Boolean>()
    val updateStatusFlow = createStateFlow<UpdateStatus>()

    /**
     * Lazy, so the system service is fetched on the first USB call rather than when the model is
     * built.
     */
    private val usbDeviceManager: UsbManager by lazy {
        application.getSystemService(Context.USB_SERVICE) as UsbManager
    }

    private var dfuListener: Dfu.DfuListener = UpdateVmDfuListener()

    /**
     * The listener is set before any DFU call, and the starting DISCONNECTED status is published
     * so observers have a value at once.
     */
    init {
        dfu.setListener(dfuListener)
        dfuStatusFlow.tryEmit(dfuDeviceStatus)
    }

    /**
     * Each failure path sets ERROR with a DfuErrors reason, waits 50 ms, sets DISCONNECTED, emits
     * UpdateStatus.ERROR and returns. Observers therefore see the reason briefly before the final
     * state. On success the status ends as DFU_CONNECTED.
     */
    suspend fun connect() {
        updateStatusFlow.tryEmit(UpdateStatus.START)
        dfuDeviceStatus = DfuStatus(DfuDeviceStatus.CONNECTING)
        val availableDrivers =
            UsbSerialProber.getDefaultProber().findAllDrivers(usbDeviceManager)
        // Only the first serial driver is used. With none, the device may already be in DFU mode,
        // which the else-if branch tests.
        val driver: UsbSerialDriver? = availableDrivers.firstOrNull()

        // Removed before the update command, so the device detaching from serial mode does not set
        // DISCONNECTED through the receiver left by an earlier update.
        if (disconnectReceiver != null) {
            application.unregisterReceiver(disconnectReceiver)
            disconnectReceiver = null
        }


        if (driver != null) {
            if (checkPermission(driver.device)) {
                usbConnection = usbDeviceManager.openDevice(driver.device)
                dfuDeviceStatus = DfuStatus(DfuDeviceStatus.UART_CONNECTED)
                usbDevice = driver.device
                port = driver.ports.first()
                port?.open(usbConnection)
                // 38400 baud, 8 data bits, 1 stop bit, parity value 0, the same settings
                // updateFirmware() uses when it reopens the port.
                port?.setParameters(38400, 8, 1, 0)
                var ret = 0
                var buf = ByteArray(512)
                // The version query is repeated until the reply holds "FW bank 1:", at most
                // VERSION_QUERIES times, so a radio that never answers does not hold the update.
                // Each read overwrites buf from index 0, and ret keeps the length of the last read,
                // which is the reply that is parsed.
                var queries = 0
                while (!String(buf).contains("FW bank 1:") && queries++ < VERSION_QUERIES) {
                    port?.write("+stm32++version+\r\n".encodeToByteArray(), 0)
                    ret = port?.read(buf, 100) ?: 0
                }
                // Only the first ret bytes are decoded, so leftover bytes from a longer earlier
                // reply are not parsed.
                val targetStrings = String(buf.copyOfRange(0, ret)).split("\n")
                var firmwareVersion = ""
                if (targetStrings.size > 0) {
                    findAndReplace(targetStrings, "Device:")
                    findAndReplace(targetStrings, "HW:")
                    // A missing "FW bank 1:" line gives an empty version string rather than null.
                    firmwareVersion = findAndReplace(targetStrings, "FW bank 1:")?.replace("(current)", "")
                        ?: ""
                    findAndReplace(targetStrings, "FW bank 2:")
                    currentFirmwareFlow.tryEmit(firmwareVersion)
                }
                // The pauses space the version exchange, the update command and the close. The
                // final 2 s passes before the DFU device is looked up.
                delay(1000)
                val cmdbuf = "+stm32++update+\r\n".toByteArray(Charsets.US_ASCII)
                port?.write(cmdbuf, 100)
                buf = ByteArray(512)
                delay(100)
                ret = port?.read(buf, 100) ?: 0
                // The serial connection is closed here; the DFU calls below go through a separate
                // Usb object.
                usbConnection?.close()
                delay(2000)
            } else {
                dfuDeviceStatus =
                    DfuStatus(DfuDeviceStatus.ERROR, DfuErrors.USB_NOT_PERMITTED)
                delay(50)
                dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DISCONNECTED)
                updateStatusFlow.tryEmit(UpdateStatus.ERROR)
                return
            }
        } else if (!checkConnectedDfu()) {
            dfuDeviceStatus = DfuStatus(DfuDeviceStatus.ERROR, DfuErrors.NO_DFU_DEVICES)
            delay(50)
            dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DISCONNECTED)
            updateStatusFlow.tryEmit(UpdateStatus.ERROR)
            return
        }

        // Both branches reach this point. The DFU device is looked up by id, and permission is
        // requested again because it is a separate USB device.
        val newDevice = getConnectedDfu()
        if (newDevice == null) {
            dfuDeviceStatus = DfuStatus(DfuDeviceStatus.ERROR, DfuErrors.NO_DFU_DEVICES)
            delay(50)
            dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DISCONNECTED)
            updateStatusFlow.tryEmit(UpdateStatus.ERROR)
            return
        }
        if (!checkPermission(newDevice)) {
            dfuDeviceStatus =
                DfuStatus(DfuDeviceStatus.ERROR, DfuErrors.USB_NOT_PERMITTED)
            delay(50)
            dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DISCONNECTED)
            updateStatusFlow.tryEmit(UpdateStatus.ERROR)
            return
        }

        // Given the manager and device, then handed to dfu. Every later dfu call goes through this
        // object.
        usb = Usb(application.applicationContext)
        usb?.setUsbManager(usbDeviceManager)
        usb?.setDevice(newDevice)
        dfu.setUsb(usb)
        dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DFU_CONNECTED)
        // Receives 30 uploaded bytes, of which only the first becomes bank.
        val tempArray = ByteArray(30)
        val data = Dfu.DfuStatus()

        getStatusDFU()

        delay(1500)

        // Waits for idle, points at 0x0800C000, waits for idle again and uploads the bank bytes.
        // Any exception is only printed, so connect() still ends with DFU_CONNECTED and bank
        // unchanged.
        try {
            dfu.clearStatus()
            dfu.getStatus(data)
            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }

            // bank status
            dfu.setAddressPointer(0x0800C000)
            dfu.getStatus(data)
            dfu.getStatus(data)

            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }

            // 30 bytes are requested with 2 as the third argument, the same call writeBlock()
            // makes to read this area.
            dfu.upload(tempArray, 30, 2)

            bank = tempArray[0].toInt()
            bankFlow.tryEmit(bank)

            getStatusDFU()
            dfu.getStatus(data)
            dfu.getStatus(data)
            delay(20)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // These two status reads run whether or not the block above threw.
        dfu.getStatus(data)
        dfu.getStatus(data)
    }


    /**
     * The status lands in a throwaway object; callers use it only to send the request.
     */
    private suspend fun getStatusDFU() {
        val data = Dfu.DfuStatus()
        dfu.getStatus(data)
    }


    /**
     * Runs on Dispatchers.IO and returns its Job so updateFirmware() can join it. It reads the
     * bank area, erases it, writes 1 into its first byte and reads that byte back into bank.
     * Exceptions are caught here, so join() returns normally and bank keeps its last value.
     */
    fun writeBlock(): Job = viewModelScope.launch(Dispatchers.IO) {
        try {

            val tempArray = ByteArray(30)
            val data = Dfu.DfuStatus()

            dfu.getStatus(data)

            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }

            // bank status
            dfu.setAddressPointer(0x0800C000)
            dfu.upload(tempArray, 30, 2)

            dfu.getStatus(data)
            // Waits the bwPollTimeout milliseconds that the device reported in the previous status
            // before asking again.
            delay(data.bwPollTimeout.toLong())
            dfu.getStatus(data)

            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }

            // sector erase
            dfu.getStatus(data)
            delay(data.bwPollTimeout.toLong())
            dfu.getStatus(data)
            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }

            // The erase gets the same address the bank byte is read from and written to, so that
            // area is cleared before the write below.
            dfu.massEraseCommand(0x0800C000)
            dfu.getStatus(data)
            delay(data.bwPollTimeout.toLong())

            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }


            // write bank status
            tempArray[0] = 0x01
            // The buffer still holds the other bytes from the earlier upload; only its first byte
            // is replaced with 1.
            dfu.download(tempArray, 2)

            dfu.getStatus(data)
            dfu.getStatus(data)

            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }


            // bank status
            val readBack = ByteArray(1)
            // A one-byte read-back, so bank and bankFlow show what the device now holds. For
            // example 1 after a successful write.
            dfu.upload(readBack, 1, 2)

            bank = readBack[0].toInt()
            bankFlow.tryEmit(bank)

            dfu.getStatus(data)

            while (data.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Uses request code 0 and an immutable intent. The user's answer is learned by polling
     * hasPermission() in checkPermission().
     */
    private fun requestPermission(usbDevice: UsbDevice) {
        val permissionIntent =
            PendingIntent.getBroadcast(
                application.applicationContext,
                0,
                Intent(ACTION_USB_PERMISSION),
                PendingIntent.FLAG_IMMUTABLE
            )
        usbDeviceManager.requestPermission(usbDevice, permissionIntent)
    }

    /**
     * Requests permission on every call. If permission is already granted, the loop ends at once.
     * Otherwise it spins until it is granted or 15000 ms pass, and the result is whatever
     * hasPermission() says at that point.
     */
    private suspend fun checkPermission(device: UsbDevice): Boolean {
        requestPermission(device)
        val startTime = System.currentTimeMillis()

        val timeOut = 15000

        // Wait until the user answers the permission dialog or the timeout expires
        while (!usbDeviceManager.hasPermission(device) &&
            (System.currentTimeMillis() - startTime) <= timeOut
        ) {
        }
        return usbDeviceManager.hasPermission(device)
    }


    /**
     * Tests only whether a matching device exists; getConnectedDfu() returns the first match.
     */
    private fun checkConnectedDfu(): Boolean {
        return usbDeviceManager.deviceList.any {
            it.value.vendorId == USB_VENDOR_ID && it.value.productId == USB_PRODUCT_ID
        }
    }

    private fun getConnectedDfu(): UsbDevice? {
        return usbDeviceManager.deviceList.values.firstOrNull {
            it.vendorId == USB_VENDOR_ID && it.productId == USB_PRODUCT_ID
        }
    }

    /**
     * Runs on Dispatchers.IO. bank is forced to 1 before connect() reads the real value from the
     * device.
     */
    fun updateFirmware(): Job = viewModelScope.launch(Dispatchers.IO) {
        // Reset update
        if (bank != 1) bank = 1

        val file: File = targetFile ?: return@launch

        try {
            // Called inside the try, so an exception thrown by connect() also ends in
            // UpdateStatus.ERROR.
            connect()
            // Every failure in connect() ends in DISCONNECTED, and the update stops there.
            if (dfuDeviceStatus.dfuDeviceStatus == DfuDeviceStatus.DISCONNECTED) return@launch
            dfuDeviceStatus = DfuStatus(DfuDeviceStatus.FIRMWARE_UPGRADE)

            // The state machine is brought to idle, the pointer is set to 0x08000000 and idle is
            // awaited again before programming begins.
            val status = Dfu.DfuStatus()
            dfu.clearStatus()
            dfu.getStatus(status)
            delay(status.bwPollTimeout.toLong())
            dfu.getStatus(status)
            while (status.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(status)
            }

            dfu.setAddressPointer(0x08000000)
            dfu.getStatus(status)
            delay(status.bwPollTimeout.toLong())
            dfu.getStatus(status)
            while (status.bState.toInt() != dfuIdleState) {
                dfu.clearStatus()
                dfu.getStatus(status)
            }

            delay(100)

            // Progress during programming is exposed through dfuProgress, which is
            // dfu.progressFlow.
            val errorFW = dfu.programFirmware(
                binaryFile = file,
                useCrc = 1,
            )
            delay(200)

            //bank correction
            writeBlock().join()

            // A second write runs only if the read-back value is outside 1..2, for example -1 or
            // 0. There is no further retry.
            if (bank !in 1..2) writeBlock().join()

            dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DFU_CONNECTED)
            delay(500)
            try {
                // Four leave requests 10 ms apart. An exception ends the remaining attempts but
                // not the update.
                for (i in 0 until 4) {
                    dfu.leaveDfuMode()
                    delay(10)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val devices = UsbSerialProber.getDefaultProber().findAllDrivers(usbDeviceManager)

            // Checks every 300 ms until the device shows up as a serial driver again.
            while (UsbSerialProber.getDefaultProber().findAllDrivers(usbDeviceManager)
                    .firstOrNull() == null
            ) {
                delay(300)
            }

            // Probed once more; if it is gone again, the coroutine ends without emitting a status.
            val driver = UsbSerialProber.getDefaultProber().findAllDrivers(usbDeviceManager)
                .firstOrNull() ?: return@launch

            // Each serial reconnect needs its own permission, and this wait can last up to 15000
            // ms.
            val permission = checkPermission(driver.device)
            if (permission) {
                usbConnection = usbDeviceManager.openDevice(driver.device)
                dfuDeviceStatus = DfuStatus(DfuDeviceStatus.UART_CONNECTED)
                port = driver.ports.first()
                port?.open(usbConnection)
                port?.setParameters(38400, 8, 1, 0)
                // Once the serial link is up, a detach of any USB device moves the status to
                // DISCONNECTED and the update to ERROR.
                disconnectReceiver = UpdateVmUsbReceiver(this@UpdateVM)
                val filter = IntentFilter()
                with(filter) {
                    addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
                    addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                }

                application.registerReceiver(disconnectReceiver, filter)

                var ret = 0
                var buf = ByteArray(512)
                var queries = 0
                while (!String(buf).contains("FW bank 1:") && queries++ < VERSION_QUERIES) {
                    port?.write("+stm32++version+\r\n".encodeToByteArray(), 0)
                    ret = port?.read(buf, 100) ?: 0
                }

                val targetStrings = String(buf.copyOfRange(0, ret)).split("\n")

                if (targetStrings.size > 0) {
                    findAndReplace(targetStrings, "Device:")
                    findAndReplace(targetStrings, "HW:")
                    val firmwareVersion =
                        findAndReplace(targetStrings, "FW bank 1:")?.replace("(current)", "")
                            ?: ""
                    findAndReplace(targetStrings, "FW bank 2:")
                    currentFirmwareFlow.tryEmit(firmwareVersion)
                    // Completion and SUCCESS are emitted only here, after the new version has been
                    // read back.
                    onUpdateFinishedFlow.tryEmit(true)
                    updateStatusFlow.tryEmit(UpdateStatus.SUCCESS)
                }
            } else {
                // Permission refused after flashing shows the error and then DISCONNECTED.
                dfuDeviceStatus =
                    DfuStatus(DfuDeviceStatus.ERROR, DfuErrors.USB_NOT_PERMITTED)
                delay(50)
                dfuDeviceStatus = DfuStatus(DfuDeviceStatus.DISCONNECTED)
            }
        } catch (e: Exception) {
            // Failures in any step (connect, DFU or serial) are printed and reported as ERROR.
            e.printStackTrace()
            updateStatusFlow.tryEmit(UpdateStatus.ERROR)
        }
    }

    enum class UpdateStatus {
        /**
         * START is emitted when connect() begins, SUCCESS only after the new version is read, and
         * ERROR on a connect failure or an exception.
         */
        START, SUCCESS, ERROR
    }

    companion object {
        /**
         * The action of the broadcast the system sends with the permission result.
         */
        const val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
        // About five seconds of version queries, each read waiting up to 100 ms.
        private const val VERSION_QUERIES = 50
    }

    /**
     * Runs when the model is cleared.
     */
    override fun onCleared() {
        // The receiver that a finished update left on the application is removed with this model.
        disconnectReceiver?.let { application.unregisterReceiver(it) }
    }

    /**
     * Launched on the model's default dispatcher. A file of the same name already in the fw folder
     * is reused; otherwise the asset is copied. targetFileName is set only after targetFile.
     */
    fun openFile(updateFwItem: UpdateFwItem): Job {
        return viewModelScope.launch {
            val name = updateFwItem.fileData?.name ?: ""
            targetFile = getFile(name) ?: copyToDownloads(updateFwItem)
            targetFileName = name
        }
    }

    /**
     * Read-only view of targetFileName.
     */
    val fileName: String
        get() = targetFileName
    internal var targetFileName: String = ""

    /**
     * Read-only view of targetFileDescription.
     */
    val fileDescription: String
        get() = targetFileDescription
    internal var targetFileDescription: String = ""

    /**
     * listFiles() gives null when the folder does not exist yet, so openFile() then falls back to
     * copying.
     */
    internal fun getFile(name: String): File? {
        val dir = getDirectory("fw")
        val files = dir.listFiles()
        return files?.firstOrNull { it.name == name }
    }

    internal fun copyToDownloads(updateFwItem: UpdateFwItem): File {
        // Made on first use, before any firmware was downloaded into it.
        val directory = getDirectory("fw").apply { mkdirs() }
        // Without file data the copy takes the asset's own name, the end of fileLink.
        val saveFile = File(directory, updateFwItem.fileData?.name ?: updateFwItem.fileLink?.substringAfterLast('/') ?: "")
        // use closes both streams even when the copy fails. Any exception propagates to the
        // openFile() coroutine.
        application.assets.open(updateFwItem.fileLink ?: "").use { input ->
            FileOutputStream(saveFile).use { output ->
                input.copyTo(output)
            }
        }
        return saveFile
    }

    /**
     * Resolves to a subfolder of the app's own external Downloads directory. The folder is not
     * created here; copyToDownloads() does that.
     */
    private fun getDirectory(directory: String): File {
        return File(
            application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "/$directory/"
        )

    }
}

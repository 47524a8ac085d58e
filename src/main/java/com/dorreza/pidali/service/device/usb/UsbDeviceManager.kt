/*
 * Manages one USB serial link to a device found by the usb-serial library's default prober. It
 * covers permission, opening the first port, baud-rate switching and byte reads and writes.
 * connect or suspendConnect store the connection, port and a SerialIOManager in mutable fields,
 * and every later read, write and command call uses those fields. connectionStatusFlow reports the
 * link state, and errorFlow reports failures such as a closed port. Most command helpers queue the
 * bytes with sendData and then poll port.read directly until a terminator, a quiet gap or a
 * timeout. Data from the IO manager's callback is moved to the main looper and emitted on
 * dataFlow.
 */
package com.dorreza.pidali.service.device.usb

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.hoho.android.usbserial.util.SerialInputOutputManager
import com.dorreza.pidali.service.common.endsWith
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class UsbDeviceManager(context: Context, private val coroutineScope: CoroutineScope) : SerialInputOutputManager.Listener {

    /**
     * Set by either connect path and closed only in dispose.
     */
    private var usbDeviceConnection: UsbDeviceConnection? = null

    /**
     * Always the driver's first port, and null until a connect path runs.
     */
    var port: UsbSerialPort? = null

    /**
     * suspendConnect stops this manager right after creating it, so nothing is pumped until
     * start() runs.
     */
    private var usbIoManager: SerialIOManager? = null

    /**
     * Replaced on each readData call after the previous job is cancelled, so only one readData
     * loop runs at a time.
     */
    private var readJob: Job? = null
    /**
     * Only the most recent send is tracked, so dispose can cancel just that one.
     */
    private var writeJob: Job? = null
    private var commandJob: Job? = null

    var usbManager: UsbManager? = null

    var deviceSerialNumber: String? = null



    /**
     * It has no replay and no buffer, so emit drops the value when nobody collects and suspends
     * until every collector takes it.
     */
    private val errorFlow = MutableSharedFlow<UsbError>()
    val errors: Flow<UsbError> get() = errorFlow


    /**
     * Candidate rates cycled by setSpeed and changeSpeed, eight in all, each followed by a 50 ms
     * wait, about 400 ms per cycle.
     */
    private val speeds = listOf(9600,19200,38400,57600,115200,230400,460800,921600)

    private val connectionStatusFlow = MutableStateFlow(false)

    var onData: ((ByteArray) -> Unit)? = null

    /**
     * Replay 0, extra capacity 64 and DROP_OLDEST mean tryEmit in onNewData never fails; a
     * collector more than 64 chunks behind loses the oldest ones.
     */
    var dataFlow: MutableSharedFlow<ByteArray> = MutableSharedFlow(0, 64, BufferOverflow.DROP_OLDEST)

    var dataChannel: Channel<ByteArray> = Channel(Channel.BUFFERED)

    val connectionStatus: Flow<Boolean> = connectionStatusFlow

    val isConnected: Boolean get() = connectionStatusFlow.value

    private var handler: Handler = Handler(Looper.getMainLooper())

    init {
        usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    }

    fun getAllDevices(): List<UsbSerialDriver> {
        val usbDefaultProber = UsbSerialProber.getDefaultProber()
        return usbDefaultProber.findAllDrivers(usbManager)
    }

    fun hasPermission(driver: UsbSerialDriver): Boolean {
        return usbManager?.hasPermission(driver.device) ?: false
    }

    /**
     * From Android 12 a mutability flag is required, and FLAG_MUTABLE lets the system add the
     * result extras to the intent. setPackage keeps the broadcast inside this app. No port is
     * opened here, so another connect call is needed after the grant.
     */
    fun requestPermission(driver: UsbSerialDriver, context: Context) {
        val usbPermissionIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(context, 0, Intent(ACTION_USB_PERMISSION).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getBroadcast(context, 0, Intent(ACTION_USB_PERMISSION).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT)
        }
        usbManager?.requestPermission(driver.device, usbPermissionIntent)
    }

    /**
     * If usbManager is null, the comparison with false fails, so the private connect runs, gets no
     * connection and emits CONNECTION_ERROR.
     */
    fun connect(driver: UsbSerialDriver, context: Context) {
        if (usbManager?.hasPermission(driver.device) == false)
            requestPermission(driver, context)
        else
            connect(driver)

    }

    /**
     * Returns false only when a permission request was issued; exceptions from opening propagate
     * to the caller.
     */
    suspend fun suspendConnect(driver: UsbSerialDriver, context: Context): Boolean {
        if (usbManager?.hasPermission(driver.device) == false) {
            requestPermission(driver, context)
        } else {
            suspendConnect(driver)
            return true
        }
        return false
    }

    /**
     * Throws IOException when the device cannot be opened, and driver.ports[0] fails on a driver
     * with no ports. The port is fixed at 115200 baud, 8N1, with no rate-switching commands sent.
     */
    suspend fun suspendConnect(driver: UsbSerialDriver) {
        usbDeviceConnection = usbManager?.openDevice(driver.device)

        if (usbDeviceConnection == null)
            throw IOException("Unable to open USB device")

        port = driver.ports[0]
        port?.open(usbDeviceConnection)
        port?.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)
        usbIoManager = SerialIOManager(port, this)
        usbIoManager?.stop()


        connectionStatusFlow.emit(true)
    }

    /**
     * Makes up to three attempts. readWriteRaw returns only the first chunk it reads, so "OK" in
     * any case must arrive in that chunk; for example, "ok\r\n" succeeds on the first try. A null
     * result or a chunk without "OK" moves on to the next attempt.
     */
    suspend fun setCommand(command: String): Boolean {
        repeat(3) {
            readWriteRaw(command.toByteArray()).let { response ->
                if (response != null) {
                    val responseString = response.decodeToString()
                    if (responseString.contains("OK", true))
                        return true
                }
            }

        }
        return false
    }

    fun sendDataString(value: String) {
        sendByteData(value.encodeToByteArray())
    }

    fun sendByteData(value: ByteArray) {
        sendData(value)
    }

    /**
     * Goes through the IO manager rather than port.write; failures are only logged, and nothing
     * happens while usbIoManager is null.
     */
    fun sendNtripData (byteArray: ByteArray) {
        try {
            usbIoManager?.writeAsync2(byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    suspend fun readSuspendByteData(received: (ByteArray) -> Unit) {
        readSuspendData { received(it) }
    }

    fun readByteData(received: (ByteArray) -> Unit) {
        readData { received(it) }
    }

    /**
     * Blocks the calling thread, polling up to 20 × 25 ms = 500 ms for the manager to reach
     * STOPPED. If it is still not stopped after that, start is skipped silently.
     */
    fun start() {
        try {
            usbIoManager?.let { manager ->
                var counter = 0
                while (manager.state != SerialInputOutputManager.State.STOPPED && counter < 20) {
                    Thread.sleep(25)
                    counter++
                }
                if (manager.state == SerialInputOutputManager.State.STOPPED) {
                    manager.start()
                }
            }
        } catch (e: IllegalStateException) {
            // Handle the exception
            e.printStackTrace()
        } catch (e:InterruptedException) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Sends the switch command at every candidate rate, so it arrives at a matching rate whatever
     * rate the receiver uses now. The 50 ms delay leaves each launched write time before the local
     * rate changes again.
     */
    suspend fun changeSpeed(speed: Int) {

        if (port == null) return

        speeds.forEach {
            port?.setParameters(it, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)
            sendDataString("com com1 $speed\r\n")
            delay(50)
        }


        // Afterwards the local port follows the target rate, and the command is sent once more at
        // that rate.
        port?.setParameters(speed, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)
        sendDataString("com com1 $speed\r\n")

    }

    fun readStringData(received: (String) -> Unit) {
        readData { received(it.decodeToString()) }
    }

    /**
     * Runs in coroutineScope and returns its Job. The status turns true before setSpeed's
     * separately launched cycle has finished.
     */
    private fun connect(device: UsbSerialDriver) = coroutineScope.launch {
        usbDeviceConnection = usbManager?.openDevice(device.device)
        if (usbDeviceConnection == null) {
            errorFlow.emit(UsbError.CONNECTION_ERROR)
            return@launch
        }

        port = device.ports[0]
        port?.open(usbDeviceConnection)

        usbIoManager = SerialIOManager(port, this@UsbDeviceManager)
        setSpeed(port)


        connectionStatusFlow.emit(true)
    }



    /**
     * Same cycle as changeSpeed, fixed at 115200, on its own IO coroutine so connect does not wait
     * for it.
     */
    private fun setSpeed(device: UsbSerialPort?) {

        coroutineScope.launch(Dispatchers.IO) {
            speeds.forEach {
                device?.setParameters(it, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)
                sendDataString("com com1 115200\r\n")
                delay(50)
            }

            // Settle on 115200 baud locally after asking the receiver to switch at every candidate rate

            device?.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)
            sendDataString("com com1 115200\r\n")
        }


    }

    /**
     * Fire-and-forget: the caller returns before the write happens. A write IOException is only
     * logged; a missing or closed port emits PORT_CLOSED instead.
     */
    private fun sendData(value: ByteArray) {
        writeJob = coroutineScope.launch {
            if (port != null && port?.isOpen == true) {
                try {
                    port?.write(value, WRITE_TIMEOUT)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                errorFlow.emit(UsbError.PORT_CLOSED)
            }

        }
    }


    /**
     * Loops until the port closes, with no cancellation check. A read that times out after 1000 ms
     * passes an empty array to the callback.
     */
    private suspend fun readSuspendData(callback: (ByteArray) -> Unit) {
        if (port != null && port?.isOpen == true) {
            while (port?.isOpen == true) {
                var len: Int?
                val buffer = ByteArray(BUFFER_RECEIVE_SIZE)
                len = port?.read(buffer, READ_TIMEOUT)

                len?.let {
                    callback.invoke(buffer.copyOfRange(0,it))
                }
            }
        } else {
            errorFlow.emit(UsbError.PORT_CLOSED)
        }
    }

    fun stopRead() {
        readJob?.cancel()
        commandJob?.cancel()
        usbIoManager?.stop()
    }

    private fun readData(callback: (ByteArray) -> Unit) {

        readJob?.cancel()

        // Adding a new Job() detaches this coroutine from the scope's job, so only readJob.cancel
        // stops it, and only after the current read returns.
        readJob = coroutineScope.launch(Dispatchers.IO + Job()) {

            var len: Int?
            val packetSize = port?.readEndpoint?.maxPacketSize ?: 64
            val buffer = ByteBuffer.allocate(packetSize)

            if (port != null && port?.isOpen == true) {
                while (port?.isOpen == true && isActive) {
                    val data = buffer.array()

                    try {
                        // A timeout of 0 makes the library's read wait with no time limit.
                        len = port?.read(data, 0)
                    } catch (e: IOException) {
                        // A failed read (the device gone) ends the loop instead of retrying at once.
                        e.printStackTrace()
                        break
                    }

                    len?.let {
                        // The shared buffer is reused on each pass, so bytes are copied out and
                        // the callback owns its array.
                        val bytes = ByteArray(it)
                        System.arraycopy(data,0,bytes,0,it)
                        callback.invoke(bytes)
                    }
                }
            } else {
                errorFlow.emit(UsbError.PORT_CLOSED)
            }
        }
    }

    suspend fun readWriteCommandRaw(value: ByteArray) : ByteArray? {
        // Returns the accumulated bytes once they end with END_LINE_TRIGGER, or whatever arrived
        // when the 1000 ms clock ends. withTimeoutOrNull gives null if its own 1000 ms limit fires
        // first.
        return withTimeoutOrNull(1000) {
            val buffer = ByteArray(512)
            val read = ByteArrayOutputStream()

            sendData(value)
            // Suspends briefly so the write launched by sendData can run before polling starts.
            delay(1)

            val endMs = 1000
            val startTime = System.currentTimeMillis()

            while (isActive && System.currentTimeMillis() - startTime <= endMs) {
                try {
                    // The short 10 ms read timeout keeps isActive and the clock checked often.
                    val length = port?.read(buffer, 10) ?: 0
                    if (length > 0) {
                        read.write(buffer, 0, length)
                        // Checking the whole accumulation still matches a trigger split across two
                        // reads.
                        val data = (read.toByteArray())
                        if (data.endsWith(END_LINE_TRIGGER)) {
                            break
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    break
                }

            }

            read.toByteArray()
        }

    }

    /**
     * Reads the response until the end-line trigger arrives or a short quiet period
     * follows the received data.
     */
    suspend fun readWriteSettingsRaw(value: ByteArray): ByteArray? {
        return withTimeoutOrNull(3000) {
            // Drains stale input with one read of up to 500 ms, which counts against the 3000 ms
            // limit; this write is direct and synchronous.
            clear()
            port?.write(value, 500)
            val read = ByteArrayOutputStream()
            val buffer = ByteArray(256)
            val firstByteTimeoutMs = 800
            val quietTimeoutMs = 200
            var receivedAny = false
            var lastRxMs = 0L

            while (isActive) {
                // Waits up to 800 ms for the first byte, then 200 ms per read once data has
                // started.
                val readTimeout = if (receivedAny) quietTimeoutMs else firstByteTimeoutMs
                val length = try {
                    port?.read(buffer, readTimeout) ?: 0
                } catch (e: IOException) {
                    e.printStackTrace()
                    break
                }
                if (length > 0) {
                    read.write(buffer, 0, length)
                    receivedAny = true
                    lastRxMs = System.currentTimeMillis()
                    val data = read.toByteArray()
                    // Requires more than 8 bytes, so a response of exactly 8 bytes ending in the
                    // trigger keeps reading while one of 9 stops.
                    if (data.endsWith(END_LINE_TRIGGER) && read.size() > END_LINE_TRIGGER.size * 2) {
                        break
                    }
                } else if (receivedAny && (System.currentTimeMillis() - lastRxMs) >= quietTimeoutMs) {
                    break
                } else if (!receivedAny) {
                    // No reply within the first wait returns an empty array rather than null.
                    break
                }
            }

            Log.d("RESPONSE_DEBUG", "DATA(${read.size()}) ${read.toByteArray().decodeToString()}")
            read.toByteArray()
        }
    }

    suspend fun readWriteRaw(value: ByteArray) : ByteArray? {
        // The 1500 ms outer limit is shorter than the 2000 ms clock, so the clock never ends the
        // loop first.
        return withTimeoutOrNull(1500) {
            var read = ByteArray(0)
            sendData(value)
            delay(1)

            val endMs = 2000
            val startTime = System.currentTimeMillis()

            while (isActive && System.currentTimeMillis() - startTime <= endMs) {
                try {
                    val data = ByteArray(128)
                    val length = port?.read(data, 100)

                    // Each pass replaces read, so only the latest chunk of up to 128 bytes is
                    // kept.
                    read = data.copyOfRange(0,length ?: 0)

                    if (read.isNotEmpty()) {

                        break
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    break
                }

            }
            read
        }

    }

    fun clear() {
        // One blocking read of up to 500 ms; more than 2048 pending bytes are not all discarded.
        val bytes = ByteArray(2048)
        port?.read(bytes, 500)
    }

    fun dispose() {
        readJob?.cancel()
        writeJob?.cancel()
        // tryEmit on a StateFlow always succeeds, so observers see false without suspending.
        connectionStatusFlow.tryEmit(false)
        usbDeviceConnection?.close()
    }

    override fun onNewData(data: ByteArray) {
        // Posting to the main looper puts emissions on one thread in arrival order.
        handler.post { dataFlow.tryEmit(data) }
    }

    override fun onRunError(e: Exception?) {
        // Run errors are only logged, and neither the status nor errorFlow changes.
        handler.post { e?.printStackTrace() }
    }

    companion object {

        /**
         * The terminator that readWriteCommandRaw and readWriteSettingsRaw look for at the end of
         * a response.
         */
        val END_LINE_TRIGGER = byteArrayOf(13, 10, 13, 10)

        /**
         * Milliseconds for each port.write in sendData.
         */
        const val WRITE_TIMEOUT = 1000
        /**
         * Milliseconds per read in readSuspendData.
         */
        const val READ_TIMEOUT = 1000
        const val BUFFER_RECEIVE_SIZE = 4096

        /**
         * Action of the permission broadcast built in requestPermission.
         */
        const val ACTION_USB_PERMISSION = "com.dorreza.pidali.USB_PERMISSION"

    }
}

/*
 * Reacts to USB events for the service. Denied and Disconnected both reset the shared status to
 * disconnected and publish a copy on statusFlow. Disconnected also stops the retranslator and
 * releases the device, stream test, foreground state and receivers. Granted moves the service to
 * the foreground, connects the first driver and sends Connected back through usbEvents. A
 * Connected event then runs initConnect.
 */
package com.dorreza.pidali.service

import android.app.Service
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.dorreza.pidali.service.common.ServiceUtils
import com.dorreza.pidali.service.device.UsbEvents
import com.dorreza.piratserver.service.ConnectionState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Коллектор для слушания событий USB
 * @param service ссылка на сервис
 * @param devices обнаруженные USB-устройства
 */
internal class ConnectEventCollector(
    private val service: MainService,
    private val devices: List<UsbSerialDriver>
) : FlowCollector<UsbEvents> {


    override suspend fun emit(value: UsbEvents) {
        when (value) {
            is UsbEvents.Denied -> {
                service.status.connectionState = ConnectionState.DISCONNECTED
                service.status.isNeedToUpdate = false
                service.status.settingsDevice = null
                service.statusFlow.tryEmit(service.status.copy())
                try {
                    // The receiver may not be registered at this point, so any exception is only
                    // printed and handling of the event carries on.
                    service.unregisterReceiver(service.permissionReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }

            is UsbEvents.Disconnected -> {
                // Если был включен ретранслятор, то необходимо остановить
                service.internalStopRetranslator()
                service.status.connectionState = ConnectionState.DISCONNECTED
                service.status.isNeedToUpdate = false
                service.status.settingsDevice = null
                service.statusFlow.tryEmit(service.status.copy())

                // Освобождаем ресурсы
                try {
                    // These steps run in order inside one try, so if one throws, the steps after
                    // it are skipped.
                    service.usbDeviceManager.stopRead()
                    service.usbDeviceManager.dispose()
                    service.streamTester.stopTest()
                    service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                    service.application.unregisterReceiver(service.usbDetachReceiver)
                    service.unregisterReceiver(service.permissionReceiver)


                } catch (e: Exception) {
                    e.printStackTrace()

                }


            }

            is UsbEvents.Granted -> {
                try {
                    service.promoteToForeground(
                        ServiceUtils.createNotification(service, "")
                    )

                    // Only the first discovered driver is used. An empty list throws here, and the
                    // event ends in the ERROR branch below.
                    val driver = devices[0]
                    service.usbDeviceManager.suspendConnect(driver)

                    service.usbEvents.send(UsbEvents.Connected)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine still cancels instead of being
                    // reported as a failed connection.
                    throw e
                } catch (e: Exception) {

                    e.printStackTrace()
                    // Only connectionState changes here, while the other status fields keep their
                    // current values.
                    service.status.connectionState = ConnectionState.ERROR
                    service.statusFlow.tryEmit(service.status.copy())
                    service.snackbarFlow.tryEmit("Не удалось подключить USB-устройство")


                }
            }

            is UsbEvents.Connected -> service.initConnect()

        }

    }

}

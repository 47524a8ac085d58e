/*
 * A property delegate that passes every value assigned to a DfuStatus property to the view model's
 * dfuStatusFlow through tryEmit, without suspending.
 */
package com.dorreza.pidali.ui.firmwares.update

import com.dorreza.pidali.service.device.dfu.statuses.DfuStatus
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UpdateVmDfuStatusObservable(initialValue : DfuStatus, private val vm: UpdateVM) : ObservableProperty<DfuStatus>(initialValue){
    override fun afterChange(property: KProperty<*>, oldValue: DfuStatus, newValue: DfuStatus) {
        // Publishes every new status
        vm.dfuStatusFlow.tryEmit(newValue)
    }
}

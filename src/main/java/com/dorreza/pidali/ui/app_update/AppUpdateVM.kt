package com.dorreza.pidali.ui.app_update

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.data.models.app_update.UpdateEvent
import com.dorreza.pidali.data.repositories.UpdateAppRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppUpdateVM @Inject constructor(private val updateRepository: UpdateAppRepository) :
    ViewModel() {

    /**
     * asLiveData collects the repository flow only while it is observed.
     */
    val updateFlow: LiveData<UpdateEvent> = updateRepository.observeUpdates().asLiveData()
    fun update(updateEvent: UpdateEvent) {
        // Runs off the main thread and is cancelled when this ViewModel is cleared. A null
        // updateItem downloads nothing.
        viewModelScope.launch(Dispatchers.IO) {
            updateEvent.updateItem?.apply {
                updateRepository.downloadUpdate(this)
            }
        }
    }
}

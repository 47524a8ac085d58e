package com.dorreza.pidali.ui.app_update

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.data.models.app_update.UpdateEvent
import com.dorreza.pidali.data.repositories.UpdateAppRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppUpdateVM @Inject constructor(private val updateRepository: UpdateAppRepository) :
    ViewModel() {

    /**
     * asLiveData collects the repository flow only while it is observed.
     */
    val updateFlow: LiveData<UpdateEvent> = updateRepository.observeUpdates().asLiveData()
    @OptIn(DelicateCoroutinesApi::class)
    fun update(updateEvent: UpdateEvent) {
        // Runs off the main thread. The dialog closes at once, clearing this ViewModel: ATOMIC
        // starts the download even then (the repository polls it in its own scope). A null
        // updateItem downloads nothing.
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.ATOMIC) {
            updateEvent.updateItem?.apply {
                updateRepository.downloadUpdate(this)
            }
        }
    }
}

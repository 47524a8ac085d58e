/*
 * Backs the about screen's update check and download by passing the repository's update and
 * progress streams through to the screen. initUpdateCheck asks the repository to check for an
 * update in the view model scope. An I/O failure becomes a localized message on errorFlow, while
 * any other exception is only printed. update downloads the item carried by an update event on the
 * IO dispatcher.
 */
package com.dorreza.pidali.ui.app_about

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.app_update.UpdateEvent
import com.dorreza.pidali.data.repositories.UpdateAppRepository
import com.dorreza.pidali.service.common.createEventFlow
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class AppAboutVM @Inject constructor(
        private val application: Application,
        private val updateRepository: UpdateAppRepository) : ViewModel() {

    val updateFlow: MutableSharedFlow<UpdateEvent> = updateRepository.observeUpdates()

    /**
     * asLiveData collects the repository progress only while the LiveData has active observers.
     */
    val progressFlow: LiveData<Int> = updateRepository.observeProgress().asLiveData()

    val errorFlow: MutableSharedFlow<String> = createEventFlow<String>()


    fun initUpdateCheck() {
        viewModelScope.launch {
            try {
                updateRepository.checkUpdate()
            } catch (ioEx: IOException) {
                ioEx.printStackTrace()
                // tryEmit does not suspend, so whether this message is kept depends on the buffer
                // of the flow made by createEventFlow.
                errorFlow.tryEmit(application.getString(R.string.fragment_settings_error))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


    fun update(updateEvent: UpdateEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            // An event whose updateItem is null starts no download.
            updateEvent.updateItem?.let {
                updateRepository.downloadUpdate(it)
            }
        }
    }

}

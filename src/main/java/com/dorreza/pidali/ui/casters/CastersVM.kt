/*
 * Backs the caster screen by exposing stored casters as LiveData, tracking one selected caster,
 * and running upload and download syncs. Results reach the UI only through three flows:
 * selectedCasterFlow for selection changes, loadingFlow bracketing each sync with true then false,
 * and snackBarFlow for user messages. currentCaster is the state that selectCaster calls share,
 * and it is kept equal to the last caster emitted on selectedCasterFlow. Each action launches in
 * viewModelScope and returns its Job.
 */
package com.dorreza.pidali.ui.casters

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.data.repositories.CasterRepository
import com.dorreza.pidali.data.repositories.CasterSyncRepository
import com.dorreza.pidali.data.repositories.CasterSyncResult
import com.dorreza.pidali.service.common.createStateFlow
import com.dorreza.pidali.service.common.createEventFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CastersVM @Inject constructor(
    private val application: Application,
    private val casterRepository: CasterRepository,
    private val casterSyncRepository: CasterSyncRepository,
    private val authRepository: AuthRepository) : ViewModel() {

    val casters: LiveData<List<CasterEntity>> = casterRepository.observeAll().asLiveData()
    /**
     * Publicly writable, but selectCaster compares its id with the requested one to decide whether
     * to toggle the selection off.
     */
    var currentCaster: CasterEntity? = null

    val selectedCasterFlow: MutableSharedFlow<CasterEntity?> = createStateFlow<CasterEntity?>()
    val loadingFlow: MutableSharedFlow<Boolean> = createStateFlow<Boolean>()
    val snackBarFlow: MutableSharedFlow<String> = createEventFlow<String>()

    // Selecting the already selected caster clears the selection
    fun selectCaster(casterId: Long): Job = viewModelScope.launch {
        if (currentCaster != null && casterId == currentCaster!!.id) {
            currentCaster = null
            selectedCasterFlow.tryEmit(currentCaster)
            return@launch
        }

        // An unknown id changes nothing: the previous selection and flow value stay as they were.
        val selectedCaster = casterRepository.getCasterById(casterId)
        selectedCaster?.let {
            this@CastersVM.currentCaster = it
            selectedCasterFlow.tryEmit(it)
        }
    }

    fun checkAuth() = authRepository.checkAuth()

    fun uploadCasters(): Job = viewModelScope.launch {
        // The finally block resets this to false whether the sync returns or throws.
        loadingFlow.tryEmit(true)
        try {
            // Success and Error are handled alike, so only the text of result.message tells the
            // user which one happened.
            when (val result = casterSyncRepository.uploadCasters()) {
                is CasterSyncResult.Success -> snackBarFlow.tryEmit(result.message)
                is CasterSyncResult.Error -> snackBarFlow.tryEmit(result.message)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from the sync becomes this generic localized message instead of
            // escaping the coroutine.
            snackBarFlow.tryEmit(application.getString(R.string.fragment_settings_error))
        } finally {
            loadingFlow.tryEmit(false)
        }
    }

    fun downloadCasters(): Job = viewModelScope.launch {
        loadingFlow.tryEmit(true)
        try {
            when (val result = casterSyncRepository.downloadCasters()) {
                is CasterSyncResult.Success -> snackBarFlow.tryEmit(result.message)
                is CasterSyncResult.Error -> snackBarFlow.tryEmit(result.message)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            snackBarFlow.tryEmit(application.getString(R.string.fragment_settings_error))
        } finally {
            loadingFlow.tryEmit(false)
        }

    }

    fun hasCasters(): Job = viewModelScope.launch {

        val hasAny = casterSyncRepository.hasCasters()

        // Only the empty case produces a message, and nothing is emitted when casters exist.
        if (!hasAny) {
            snackBarFlow.tryEmit(application.getString(R.string.caster_list_empty))

        }
    }
}

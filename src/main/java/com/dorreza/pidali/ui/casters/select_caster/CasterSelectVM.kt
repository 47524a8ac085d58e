/*
 * Backs a caster selection screen: currentCaster holds a pending choice, selectedCasterFlow
 * mirrors it, and it is stored only when applySelectedCaster runs. casters streams every stored
 * caster as LiveData. The upload and download calls set loadingFlow to true and then false around
 * the sync, and report the outcome through snackBarFlow. setup loads the stored choice, so a
 * selectCaster call before it finishes compares against null and can be overwritten by it.
 */
package com.dorreza.pidali.ui.casters.select_caster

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
import com.dorreza.pidali.service.common.createEventFlow
import com.dorreza.pidali.service.common.createStateFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CasterSelectVM @Inject constructor(
  private val application: Application,
  private val casterRepository: CasterRepository,
  private val casterSyncRepository: CasterSyncRepository,
  private val authRepository: AuthRepository,
) : ViewModel() {

  /**
   * asLiveData collects the repository flow only while the LiveData has an active observer.
   */
  val casters: LiveData<List<CasterEntity>> = casterRepository.observeAll().asLiveData()

  /**
   * Null means nothing is chosen. Only setup and selectCaster write it, and applySelectedCaster
   * reads it.
   */
  var currentCaster: CasterEntity? = null

  val selectedCasterFlow: MutableSharedFlow<CasterEntity?> = createStateFlow<CasterEntity?>()
  val appliedCasterFlow: MutableSharedFlow<CasterEntity> = createEventFlow<CasterEntity>()

  val loadingFlow: MutableSharedFlow<Boolean> = createStateFlow<Boolean>()
  val snackBarFlow: MutableSharedFlow<String> = createEventFlow<String>()

  fun setup() = viewModelScope.launch {
    // currentCaster is loaded from the stored selection, and observers begin with it.
    currentCaster = casterRepository.getSelectedItem()
    selectedCasterFlow.tryEmit(currentCaster)
  }

  // Selecting the already selected caster clears the selection
  fun selectCaster(casterId: Long) = viewModelScope.launch {
    // Example: if caster 5 is current, selecting 5 clears the choice, while selecting 7 loads
    // caster 7.
    if (currentCaster != null && casterId == currentCaster!!.id) {
      currentCaster = null
      selectedCasterFlow.tryEmit(currentCaster)
    } else {
      val selectedCaster = casterRepository.getCasterById(casterId)
      // An unknown id leaves both the choice and the flow unchanged.
      if (selectedCaster != null) {
        currentCaster = selectedCaster
        selectedCasterFlow.tryEmit(selectedCaster)
      }
    }
  }

  fun applySelectedCaster() = viewModelScope.launch {
    // The choice is stored first and then announced. With no choice, neither step runs and the
    // stored selection stays as it was.
    currentCaster?.let { casterRepository.setSelectedItem(it.id) }
    currentCaster?.let { appliedCasterFlow.tryEmit(it) }
  }

  fun checkAuth() = authRepository.checkAuth()

  fun uploadCasters() = viewModelScope.launch {
    loadingFlow.tryEmit(true)
    try {
      // Success and Error each show their own message. Only a thrown exception gets the generic
      // error text.
      when (val result = casterSyncRepository.uploadCasters()) {
        is CasterSyncResult.Success -> snackBarFlow.tryEmit(result.message)
        is CasterSyncResult.Error -> snackBarFlow.tryEmit(result.message)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      snackBarFlow.tryEmit(application.getString(R.string.fragment_settings_error))
    } finally {
      // The spinner is cleared on success, on Error and on a thrown exception.
      loadingFlow.tryEmit(false)
    }
  }

  fun downloadCasters() = viewModelScope.launch {
    loadingFlow.tryEmit(true)
    try {
      // Same steps as uploadCasters, using the download call.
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

  /**
   * Returns the launched Job, not a Boolean. It reports only an empty list, as a snackbar, and
   * emits nothing otherwise.
   */
  fun hasCasters() = viewModelScope.launch {
    if (!casterSyncRepository.hasCasters()) {
      snackBarFlow.tryEmit(application.getString(R.string.caster_list_empty))
    }
  }
}

/*
 * Loads the selected caster from the repository on request and publishes it, possibly null, to
 * observers through a shared flow.
 */
package com.dorreza.pidali.ui.retranslator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.data.repositories.CasterRepository
import com.dorreza.pidali.service.common.createStateFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RetranslatorVM @Inject constructor(
    private val casterRepository: CasterRepository,
) : ViewModel() {
    val selectedCasterFlow: MutableSharedFlow<CasterEntity?> = createStateFlow()

    /**
     * Runs in viewModelScope, so the load is cancelled when the view model is cleared. The
     * returned Job lets a caller wait for the load or cancel it.
     */
    fun loadSelectedCaster(): Job = viewModelScope.launch {
        selectedCasterFlow.tryEmit(
            casterRepository.getSelectedItem()
        )
    }
}

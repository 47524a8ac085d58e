/*
 * Loads one caster by id into casterFlow, then on save checks the port, copies the loaded caster
 * with the entered fields and a fixed host, and writes it through the repository. Check failures
 * emit a localized message on _error, and a successful update emits true on _success. saveCaster
 * depends on findCaster having finished first, because it does nothing while caster is still null.
 */
package com.dorreza.pidali.ui.casters.edit_caster

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.data.repositories.CasterRepository
import com.dorreza.pidali.service.common.createEventFlow
import com.dorreza.pidali.service.common.createStateFlow
import com.dorreza.pidali.ui.casters.CasterFormDefaults
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EditCasterVM @Inject constructor(
	private val application: Application,
	private val casterRepository: CasterRepository,
) : ViewModel() {
	/**
	 * Holds the caster that findCaster loaded, and saveCaster uses it as the base for the update.
	 */
	var caster: CasterEntity? = null
	val casterFlow: MutableSharedFlow<CasterEntity?> = createStateFlow<CasterEntity?>()

	val _error: MutableSharedFlow<String> = createEventFlow<String>()
	val _success: MutableSharedFlow<Boolean> = createEventFlow<Boolean>()

	fun findCaster(id: Int) = viewModelScope.launch {
		caster = casterRepository.getById(id)
		casterFlow.tryEmit(caster)
	}

	fun saveCaster(port: String, login: String, password: String, isGga: Boolean) =
		viewModelScope.launch {
			// Validation runs before the null check, so a bad port still reports an error even
			// when no caster is loaded.
			if (!parametersCheck(port)) return@launch
			// If the caster has not been loaded yet, or the lookup returned null, nothing is saved
			// and no event is emitted.
			val selected = caster ?: return@launch
			// copy keeps the id and any other fields unchanged, so the update targets the same
			// row. The host is always reset to the default.
			val updatedCaster = selected.copy(
				host = CasterFormDefaults.HOST,
				port = port.toInt(),
				login = login,
				password = password,
				isGga = isGga,
			)
			casterRepository.update(updatedCaster)
			_success.tryEmit(true)
		}

	private fun parametersCheck(port: String): Boolean {
		return when {
			port.isBlank() -> {
				_error.tryEmit(application.getString(R.string.error_port_empty))
				false
			}

			// This is an exact string match, so a port with surrounding spaces is rejected.
			port !in CasterFormDefaults.ALLOWED_PORTS -> {
				_error.tryEmit(
					application.getString(
						R.string.error_port_allowed_format,
						CasterFormDefaults.ALLOWED_PORTS.joinToString(),
					),
				)
				false
			}

			else -> true
		}
	}
}

/*
 * Checks the submitted port, then stores a new caster with a fixed host and the given credentials.
 * Results go back to the dialog through two event flows: a localized message on `_error` or `true`
 * on `_success`. Nothing is stored when validation fails.
 */
package com.dorreza.pidali.ui.casters.add_caster

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.entities.caster.CasterEntity
import com.dorreza.pidali.data.repositories.CasterRepository
import com.dorreza.pidali.service.common.createEventFlow
import com.dorreza.pidali.ui.casters.CasterFormDefaults
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AddCasterVM @Inject constructor(
    private val application: Application,
    private val casterRepository: CasterRepository,
): ViewModel() {

    val _error: MutableSharedFlow<String> = createEventFlow<String>()
    val _success: MutableSharedFlow<Boolean> = createEventFlow<Boolean>()

    /**
     * Runs the check and the insert inside a coroutine and returns its Job, so callers are not
     * blocked.
     */
    fun saveCaster(
        port: String,
        login: String,
        password: String,
        isGga: Boolean
    ): Job = viewModelScope.launch {
        // parametersCheck has already emitted the error, so returning here only skips the insert.
        if (!parametersCheck(port)) return@launch

        // id and the remaining optional fields keep their defaults
        val caster = CasterEntity(
            host = CasterFormDefaults.HOST,
            port = port.toInt(),
            login = login,
            password = password,
            isGga = isGga
        )
        // Success is emitted only after the insert returns, so an insert that throws never closes
        // the dialog.
        casterRepository.insert(caster)
        _success.tryEmit(true)
    }

    /**
     * Blank input is checked first, so " " reports the empty-port message. A value such as "1234"
     * that is not in ALLOWED_PORTS reports the allowed list, joined with ", ".
     */
    private fun parametersCheck(port: String): Boolean {
        if (port.isBlank()) {
            _error.tryEmit(application.getString(R.string.error_port_empty))
            return false
        }

        if (port !in CasterFormDefaults.ALLOWED_PORTS) {
            _error.tryEmit(application.getString(R.string.error_port_allowed_format, CasterFormDefaults.ALLOWED_PORTS.joinToString()))
            return false
        }

        return true
    }

}

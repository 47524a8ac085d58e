/*
 * Confirms sign-in. setArgs stores the AuthArgs, then confirm sends the code with their secret to
 * AuthRepository. An "ok" reply saves the user and is emitted on _success; anything else emits an
 * error string on _error.
 */
package com.dorreza.pidali.ui.auth.auth_confirm

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.data.models.auth.Auth2wRequest
import com.dorreza.pidali.data.models.auth.Auth2wResponse
import com.dorreza.pidali.data.models.auth.AuthArgs
import com.dorreza.pidali.data.models.auth.UserData
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.data.repositories.UserRepository
import com.dorreza.pidali.R
import com.dorreza.pidali.service.common.createEventFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthConfirmVM @Inject constructor(
    private val application: Application,
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Null until setArgs runs, which sends a null secret.
     */
    private var authArgs: AuthArgs? = null

    val _success: MutableSharedFlow<Auth2wResponse> = createEventFlow<Auth2wResponse>()

    val _error: MutableSharedFlow<String> = createEventFlow<String>()


    fun setArgs(args: AuthArgs?) {
        authArgs = args
    }

    fun confirm(confirmationCode: String): Job = viewModelScope.launch {
        // An empty code returns without emitting on either flow.
        if (confirmationCode.isEmpty()) return@launch
        try {
            val secret = authArgs?.authResponse?.secret
            val auth2wRequest = Auth2wRequest(confirmationCode, secret, true)
            val authConfirmResponse = authRepository.request2wAuth(auth2wRequest)
            // A null response has a null status and fails this check, so the else branch sees a
            // non-null response.
            if (authConfirmResponse?.status != "ok") {
                _error.tryEmit(application.getString(R.string.fragment_auth_api_error))
            } else {
                // The save finishes before success is emitted; if it throws, the catch emits the
                // error instead.
                saveUser(authConfirmResponse.user)
                _success.tryEmit(authConfirmResponse)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            _error.tryEmit(application.getString(R.string.fragment_auth_api_error))
        }
    }

    private suspend fun saveUser(userData: UserData?) {
        userRepository.saveUser(userData)
    }
}

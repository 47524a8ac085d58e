/*
 * Loads the account's active device sessions from AuthRepository and publishes their device list
 * on sessionsFlow, and can force one device out. logout calls forceLogout and then starts a fresh
 * getSessions, so observers see the updated list. Any exception is printed and swallowed, so the
 * flow keeps its last value.
 */
package com.dorreza.pidali.ui.auth.user.sessions

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.data.models.auth.AuthDeviceItem
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.service.common.createStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.io.IOException
import javax.inject.Inject

class SessionsVM @Inject constructor(
    private val application: Application,
    private val authRepository: AuthRepository
) : ViewModel() {

    val sessionsFlow: MutableSharedFlow<List<AuthDeviceItem>?> = createStateFlow()

    fun getSessions(): Job = viewModelScope.launch {
        try {
            val result = authRepository.getActiveSessions()
            // A null repository result is emitted as a null list, not skipped.
            sessionsFlow.tryEmit(result?.devices)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getActiveSession() : String? {
        // Returns this device's ANDROID_ID.
        return Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun logout(deviceId: String): Job = viewModelScope.launch {
        try {
            authRepository.forceLogout(deviceId)
            // This is reached only if forceLogout did not throw, and it starts its own coroutine.
            getSessions()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Thin bridge from the settings screen to the auth and user repositories, with no state of its
 * own.
 */
package com.dorreza.pidali.ui.settings

import androidx.lifecycle.ViewModel
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.data.repositories.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SettingsVM @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    fun isAuth(): Boolean {
        return authRepository.checkAuth()
    }

    fun getUserName(): String {
        // A missing name gives an empty string, so the logged-in text still formats.
        return userRepository.getUser().name ?: ""
    }
}

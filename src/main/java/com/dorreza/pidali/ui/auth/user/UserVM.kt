/*
 * Holds user state for UserFragment: getUser reads the user synchronously from UserRepository and
 * emits it into _userFlow, while logout runs AuthRepository.logout inside viewModelScope.
 */
package com.dorreza.pidali.ui.auth.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.data.models.auth.UserData
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.data.repositories.UserRepository
import com.dorreza.pidali.service.common.createStateFlow
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class UserVM @Inject constructor(
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository
) : ViewModel() {
    val _userFlow: MutableSharedFlow<UserData> = createStateFlow<UserData>()
    fun getUser() {
        val user = userRepository.getUser()
        // tryEmit never suspends; it returns false and drops the value when the flow has no room
        // for it.
        _userFlow.tryEmit(user)
    }

    fun logout(): Job = viewModelScope.launch {
        authRepository.logout()
    }

}

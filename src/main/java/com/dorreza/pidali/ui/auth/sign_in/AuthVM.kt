/*
 * Signs a user in with an id and password through the repository, then runs a resend countdown
 * that blocks new attempts. On an "ok" status, auth clears the allowed flag, emits the request and
 * response together, and starts the timer. The timer reposts itself each second on a main-looper
 * Handler, emitting mm:ss text, then emits null and reopens sign-in. The allowed field and the
 * _allowed flow are always set together.
 */
package com.dorreza.pidali.ui.auth.sign_in

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.auth.AuthArgs
import com.dorreza.pidali.data.models.auth.AuthRequest
import com.dorreza.pidali.data.repositories.AuthRepository
import com.dorreza.pidali.service.common.createEventFlow
import com.dorreza.pidali.service.common.createStateFlow
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class AuthVM @Inject constructor(
    private val application: Application,
    private val authRepository: AuthRepository,
) : ViewModel()
{
    private var secondsLeft = 0
    private var handler: Handler? = null
    private var runnable: Runnable? = null

    /**
     * Checked by auth; set to false on success and back to true when the countdown ends.
     */
    private var allowed: Boolean

    val _error: MutableSharedFlow<String> = createEventFlow<String>()
    val _success: MutableSharedFlow<AuthArgs> = createEventFlow<AuthArgs>()
    val _resendTime: MutableSharedFlow<String?> = createEventFlow<String?>()
    val _allowed: MutableSharedFlow<Boolean> = createStateFlow<Boolean>()

    init
    {
        allowed = true
        _allowed.tryEmit(true)
    }

    fun auth(
        telegramId: String,
        password: String
    ): Job = viewModelScope.launch()
    {
        // Requests are blocked while the resend timer is running
        if (!allowed) return@launch

        // The id is checked before the password, so with both empty only the id error is emitted.
        if (telegramId.isEmpty())
        {
            _error.tryEmit(application.getString(R.string.fragment_auth_pidt_id_error))
            return@launch
        }

        if (password.isEmpty())
        {
            _error.tryEmit(application.getString(R.string.fragment_auth_pidt_password_error))
            return@launch
        }

        try
        {
            val request = AuthRequest(telegramId, password)

            val response = authRepository.requestAuth(request)

            // A null response or any other status emits the server message, or the generic API
            // error if the message is null.
            if (response?.status == "ok")
            {
                allowed = false
                _allowed.tryEmit(allowed)

                _success.tryEmit(AuthArgs(request, response))

                startTimer()
            }
            else
            {
                _error.tryEmit(response?.message ?: application.getString(R.string.fragment_auth_api_error))
            }
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()

            _error.tryEmit(application.getString(R.string.fragment_auth_api_error))
        }
    }

    fun startTimer()
    {
        // Cancels any earlier countdown first, so two runnables never decrement secondsLeft
        // together.
        stopTimer()

        secondsLeft = RESEND_TIMEOUT_SECONDS

        handler = Handler(Looper.getMainLooper())

        runnable = object : Runnable
        {
            override fun run()
            {
                // From 60, the first run emits "00:59" at once and later runs count down to
                // "00:01". One second later, null is emitted and sign-in is allowed again.
                if (secondsLeft > 1)
                {
                    secondsLeft -= 1
                    val minutes = secondsLeft / 60
                    val seconds = secondsLeft % 60
                    _resendTime.tryEmit(String.format(Locale.US, "%02d:%02d",minutes, seconds))
                    handler?.postDelayed(this, 1000)
                }
                else
                {
                    _resendTime.tryEmit(null)

                    allowed = true
                    _allowed.tryEmit(allowed)

                    // Nothing is reposted here, so the chain ends.
                    handler?.removeCallbacks(runnable!!)
                }
            }
        }

        // A zero delay makes the first tick run on the next main-loop pass.
        handler?.postDelayed(runnable!!, 0)
    }

    private fun stopTimer()
    {
        if (runnable !=null)
        {
            handler?.removeCallbacks(runnable!!)
        }
    }

    fun onStop()
    {
        stopTimer()
    }

    companion object
    {
        const val RESEND_TIMEOUT_SECONDS = 60 // секунд
    }
}

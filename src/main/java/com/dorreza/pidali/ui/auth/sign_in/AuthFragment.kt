package com.dorreza.pidali.ui.auth.sign_in

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.databinding.FragmentAuthBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * Sign-in, step 1: the Telegram ID and password are sent, and on success the confirmation screen
 * gets the request and the reply under "auth_confirm".
 */
@AndroidEntryPoint
class AuthFragment : Hilt_AuthFragment() {

    private var _binding: FragmentAuthBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    private val authVM by viewModels<AuthVM>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAuthBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.mtbAuth.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        binding.btnAuth.setOnClickListener {
            authVM.auth(
                binding.etAuthTelegramId.text.toString(),
                binding.etAuthPin.text.toString()
            )
        }

        authVM._error.asLiveData().observe(viewLifecycleOwner) { error ->
            Snackbar.make(binding.root, error, Snackbar.LENGTH_SHORT).show()
        }

        authVM._success.asLiveData().observe(viewLifecycleOwner) { authArgs ->
            findNavController().navigate(
                R.id.authConfirmFragment,
                bundleOf("auth_confirm" to authArgs)
            )
        }

        // While the resend countdown runs, the button is disabled and the info card shows the
        // time left.
        authVM._allowed.asLiveData().observe(viewLifecycleOwner) { allowed ->
            binding.btnAuth.isEnabled = allowed
        }

        authVM._resendTime.asLiveData().observe(viewLifecycleOwner) { time ->
            binding.cardAuthInfo.isVisible = time != null
            binding.tvAuthInfo.text = time ?: ""
        }
    }

    // The countdown runs on while the confirm screen (or the bot's app) is in front, and stops with the screen.
    override fun onDestroy() {
        super.onDestroy()
        authVM.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}

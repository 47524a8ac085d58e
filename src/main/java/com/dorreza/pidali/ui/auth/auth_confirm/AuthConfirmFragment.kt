/*
 * Runs the confirmation-code step of sign-in. It reads AuthArgs from the arguments, passes them to
 * AuthConfirmVM, and sends the typed code when the confirm image is tapped. The VM's event flows,
 * observed for the view's lifetime, show errors as a snackbar and, on success, greet the user and
 * move into the user graph.
 */
package com.dorreza.pidali.ui.auth.auth_confirm

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.R
import com.dorreza.pidali.data.models.auth.AuthArgs
import com.dorreza.pidali.databinding.FragmentAuthConfirmBinding
import com.dorreza.pidali.ui.base.setOnSpanClickListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AuthConfirmFragment : Hilt_AuthConfirmFragment() {

    private var _binding: FragmentAuthConfirmBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val authConfirmVM by viewModels<AuthConfirmVM>()

    /**
     * Resolved once; null when there is nothing under "auth_confirm", and the VM then sends a null
     * secret.
     */
    private val authData by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "auth_confirm",
                AuthArgs::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("auth_confirm")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAuthConfirmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        authConfirmVM.setArgs(authData)

        binding.mtbAuthConfirm.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // The URL the callback receives is opened with ACTION_VIEW; if no app can start it, the
        // exception is only logged.
        binding.tvAuthConfirmInfo.setOnSpanClickListener(getString(R.string.telegram_auth_bot_url)) {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                startActivity(browserIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        binding.ivAuthConfirmation.setOnClickListener {
            authConfirmVM.confirm(binding.etAuthConfrmCode.text.toString())
        }

        authConfirmVM._error.asLiveData().observe(viewLifecycleOwner) { error ->
            Snackbar.make(binding.root, error, Snackbar.LENGTH_SHORT).show()
        }

        // A null user makes the greeting end in "null", since a null is concatenated as text.
        authConfirmVM._success.asLiveData().observe(viewLifecycleOwner) { success ->
            Snackbar.make(
                binding.root,
                getString(R.string.fragment_auth_confirm_hello) + " " + success.user?.name,
                Snackbar.LENGTH_SHORT
            ).show()
            // Clears everything above the graph's start destination, which stays, so Back from the
            // user graph does not reach this screen.
            findNavController().navigate(
                R.id.user_graph,
                null,
                NavOptions.Builder()
                    .setPopUpTo(findNavController().graph.startDestinationId, false, false)
                    .build()
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is not held while the fragment lives on.
        _binding = null
    }
}

/*
 * Settings screen that sends taps on its rows to navigation destinations and shows whether a user
 * is signed in. The layout binding exists only between onCreateView and onDestroyView. The view
 * model answers the sign-in question each time it is asked. The status text is refreshed on every
 * resume, so it reflects a login or logout done on another screen.
 */
package com.dorreza.pidali.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dorreza.pidali.R
import com.dorreza.pidali.databinding.FragmentSettingsBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment() {

    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val settingsVM: SettingsVM by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.mtbSettings.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // Signed-in users go to the user graph and others to the auth graph. The check runs at tap
        // time, so it is never stale.
        binding.llSettingsUser.setOnClickListener {
            if (settingsVM.isAuth()) {
                findNavController().navigate(R.id.user_graph)
            } else {
                findNavController().navigate(R.id.auth_graph)
            }
        }

        binding.llSettingsCasters.setOnClickListener {
            findNavController().navigate(R.id.castersFragment)
        }

        binding.llSettingsAbout.setOnClickListener {
            findNavController().navigate(R.id.appAboutFragment)
        }

        binding.llSettingsFirmware.setOnClickListener {
            findNavController().navigate(R.id.firmwaresFragment)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on resume rather than once in onViewCreated, so coming back from the auth or user
        // screens shows the current state.
        updateUserStatus()
    }

    private fun updateUserStatus() {
        val text = if (settingsVM.isAuth()) {
            getString(R.string.settings_user_logged_in, settingsVM.getUserName())
        } else {
            getString(R.string.settings_user_need_login)
        }
        binding.tvSettingsUserStatus.text = text
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}

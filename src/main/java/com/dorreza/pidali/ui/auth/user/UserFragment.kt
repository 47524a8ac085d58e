/*
 * Shows one user's details and offers a sessions screen and logout. The view model's flow feeds an
 * observer that fills the text views and hides each row whose value is empty or -1. getUser then
 * pushes the repository's user into that flow. Confirming logout calls the view model and then
 * pops back to mainFragment.
 */
package com.dorreza.pidali.ui.auth.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import com.dorreza.pidali.R
import com.dorreza.pidali.databinding.FragmentUserBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class UserFragment : Hilt_UserFragment() {

    private var _binding: FragmentUserBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!
    private val userVM by viewModels<UserVM>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.mtbAuth.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        binding.btnUserSessions.setOnClickListener {
            findNavController().navigate(R.id.action_userFragment_to_sessionsDialog)
        }
        binding.btnUserLogout.setOnClickListener {
            AlertDialog.Builder(
                requireContext(),
                R.style.Widget_App_AlertDialog
            )
                .setTitle(getString(R.string.fragment_user_logout_confirmation))
                .setPositiveButton(R.string.yes) { _, _ ->
                    userVM.logout()
                    // Pops every destination above mainFragment and keeps mainFragment itself,
                    // since inclusive is false; it runs right after logout() starts and does not
                    // wait for the launched job.
                    findNavController().popBackStack(R.id.mainFragment, false)
                }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.cancel() }
                .show()

        }

        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and _binding is
        // cleared; each emission rewrites every row.
        userVM._userFlow.asLiveData().observe(viewLifecycleOwner) {
            binding.let { binding ->
                binding.tvUserName.text = it.name
                // An empty string marks a missing text field and -1L a missing number, and such
                // rows are hidden; e.g. a spaceQuota of -1 hides llUserSpace, though tvUserSpace
                // is still set to "-1".
                binding.llUserTelegramId.isVisible = it.telegramId != ""
                binding.llUserCreatedAt.isVisible = it.createdAt != ""
                binding.llUserSyncAt.isVisible = it.syncAt != ""
                binding.llUserUpdatedAt.isVisible = it.updatedAt != ""
                binding.llUserSpace.isVisible = it.spaceQuota != -1L
                binding.llUserSpaceUsed.isVisible = it.spaceUse != -1L
                binding.llUserStorage.isVisible = it.storage != ""
                binding.llUserBanAt.isVisible = it.banAt != ""
                binding.tvUserTelegramId.text = it.telegramId
                binding.tvUserCreatedAt.text = it.createdAt
                binding.tvUserSyncAt.text = it.syncAt
                binding.tvUserBanAt.text = it.banAt
                binding.tvUserUpdatedAt.text = it.updatedAt
                binding.tvUserSpace.text = it.spaceQuota.toString()
                binding.tvUserSpaceUsed.text = it.spaceUse.toString()
                binding.tvUserStorage.text = it.storage
            }
        }
        // Called after the observer is attached, so the emitted user reaches the rendering code
        // above.
        userVM.getUser()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no views after they are destroyed.
        _binding = null
    }
}

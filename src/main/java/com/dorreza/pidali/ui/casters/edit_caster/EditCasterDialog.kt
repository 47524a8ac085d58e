/*
 * Shows a dialog form for editing the caster whose id arrives in the "caster_id" argument.
 * EditCasterVM looks the caster up, and its caster flow fills the port, login, password and GGA
 * fields. The save button hands the field values back to the view model. Its error flow shows
 * snackbars, and its success flow is published as a fragment result under the companion keys
 * before the dialog navigates up. The binding exists only between onCreateView and onDestroyView,
 * so every view access must happen in that window.
 */
package com.dorreza.pidali.ui.casters.edit_caster

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.databinding.DialogAddCasterBinding
import com.dorreza.pidali.ui.casters.CasterFormDefaults
import dagger.hilt.android.AndroidEntryPoint
import androidx.navigation.fragment.findNavController

@AndroidEntryPoint
class EditCasterDialog : Hilt_EditCasterDialog() {
    /**
     * Non-null only while the view exists; the binding getter throws if it is read after
     * onDestroyView has cleared it.
     */
    private var _binding: DialogAddCasterBinding? = null
    private val binding get() = _binding!!

    private val editCasterVM: EditCasterVM by viewModels()
    /**
     * Resolved once on first use and falls back to -1 when there are no arguments or the key is
     * missing.
     */
    private val updateCasterId by lazy { arguments?.getInt("caster_id", -1) ?: -1 }

    override fun onResume() {
        super.onResume()
        // Sizing is applied here because the dialog window exists by now; it stretches the dialog
        // to full width with content height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAddCasterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is attached before the observer writes the port, so the dropdown is ready
        // when the field is filled.
        setupPortDropdown()
        // Starts the lookup; the result reaches the casterFlow observer below.
        editCasterVM.findCaster(updateCasterId)

        editCasterVM.casterFlow.asLiveData().observe(viewLifecycleOwner) { caster ->
            binding.etAddCasterHost.setText("ntrip-caster.example")
            // A null caster, or a port not in ALLOWED_PORTS, shows DEFAULT_PORT instead. Passing
            // false to setText keeps the dropdown from filtering or popping up.
            val port = caster?.port?.toString()
            binding.etAddCasterPort.setText(
                if (port != null && CasterFormDefaults.ALLOWED_PORTS.contains(port))
                    port else CasterFormDefaults.DEFAULT_PORT, false
            )
            binding.etAddCasterLogin.setText(caster?.login ?: "")
            binding.etAddCasterPassword.setText(caster?.password ?: "")
            binding.cbMockSettingsGga
                .isChecked = caster?.isGga ?: false
        }

        binding.tilAddCasterPassword.setEndIconOnClickListener {
            // Toggles between the hidden and visible password variations; any other input type
            // switches to hidden.
            if (binding.etAddCasterPassword.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD))
                binding.etAddCasterPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else
                binding.etAddCasterPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        binding.btnAddCasterSave.setOnClickListener {
            // Passes the raw field text unparsed; the outcome comes back through the _error or
            // _success flows.
            editCasterVM.saveCaster(
                binding.etAddCasterPort.text.toString(),
                binding.etAddCasterLogin.text.toString(),
                binding.etAddCasterPassword.text.toString(),
                binding.cbMockSettingsGga.isChecked
            )
        }

        // Lets a tap anywhere on the row flip the checkbox.
        binding.llAddCastersGga.setOnClickListener {
            binding.cbMockSettingsGga.isChecked = !binding.cbMockSettingsGga.isChecked
        }

        editCasterVM._error.asLiveData().observe(viewLifecycleOwner) { error ->
            Snackbar.make(
                binding.root,
                error,
                Snackbar.LENGTH_SHORT
            ).show()
        }

        editCasterVM._success.asLiveData().observe(viewLifecycleOwner) { isSuccess ->
            setFragmentResult(EDIT_CASTER_REQUEST_KEY, bundleOf(EDIT_CASTER_KEY to isSuccess))
            findNavController().navigateUp()
        }
    }

    private fun setupPortDropdown() {
        val portAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_dropdown_item_1line,
            CasterFormDefaults.ALLOWED_PORTS
        )
        binding.etAddCasterPort.setAdapter(portAdapter)
        // Removing the key listener blocks typing, so the port can only be picked from the
        // dropdown list.
        binding.etAddCasterPort.keyListener = null
        binding.etAddCasterPort.setOnClickListener {
            binding.etAddCasterPort.showDropDown()
        }
        binding.etAddCasterPort.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.etAddCasterPort.showDropDown()
        }
    }

    companion object {
        const val EDIT_CASTER_REQUEST_KEY = "edit_caster_request_key"
        const val EDIT_CASTER_KEY = "edit_caster_key"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references once the view is gone while the fragment itself may live on.
        _binding = null
    }
}

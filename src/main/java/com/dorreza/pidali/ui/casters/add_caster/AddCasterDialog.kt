/*
 * Shows a dialog form for adding a caster, with a port chosen from a fixed list plus login,
 * password and a GGA checkbox. Save hands the raw field values to AddCasterVM, which validates and
 * stores them. The dialog then reacts to the view model's two event flows: error messages appear
 * as snackbars, and a success event closes the dialog by navigating up. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package com.dorreza.pidali.ui.casters.add_caster

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.dorreza.pidali.databinding.DialogAddCasterBinding
import com.dorreza.pidali.ui.casters.CasterFormDefaults
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AddCasterDialog : Hilt_AddCasterDialog() {

    private var _binding: DialogAddCasterBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may only be used while the
     * view exists.
     */
    private val binding get() = _binding!!
    private val addCasterVM by viewModels<AddCasterVM>()

    override fun onResume() {
        super.onResume()
        // Set here rather than in onCreateView because the dialog window is ready by resume; this
        // makes the dialog full width with content height.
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
        setupPortDropdown()

        // Sends unvalidated text; the view model checks the port and reports problems through its
        // error flow.
        binding.btnAddCasterSave.setOnClickListener {
            addCasterVM.saveCaster(
                binding.etAddCasterPort.text.toString(),
                binding.etAddCasterLogin.text.toString(),
                binding.etAddCasterPassword.text.toString(),
                binding.cbMockSettingsGga.isChecked
            )
        }
        binding.tilAddCasterPassword.setEndIconOnClickListener {
            // Compares exact flag sets, so any other input type makes the first click switch to
            // hidden mode.
            if (binding.etAddCasterPassword.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                binding.etAddCasterPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                binding.etAddCasterPassword.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        // Makes the whole row toggle the checkbox, not just the box itself.
        binding.llAddCastersGga.setOnClickListener {
            binding.cbMockSettingsGga.isChecked = !binding.cbMockSettingsGga.isChecked
        }

        // Tied to viewLifecycleOwner so the observer stops before the binding is cleared in
        // onDestroyView.
        addCasterVM._error.asLiveData().observe(viewLifecycleOwner) { error ->
            Snackbar.make(binding.root, error, Snackbar.LENGTH_SHORT).show()
        }

        // Any success emission closes the dialog, whatever its value.
        addCasterVM._success.asLiveData().observe(viewLifecycleOwner) {
            findNavController().navigateUp()
        }
    }

    private fun setupPortDropdown() {
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_dropdown_item_1line,
            CasterFormDefaults.ALLOWED_PORTS
        )
        binding.etAddCasterPort.apply {
            setAdapter(adapter)
            // Passing false skips filtering, so the dropdown still lists every allowed port rather
            // than only matches for the default.
            setText(CasterFormDefaults.DEFAULT_PORT, false)
            setKeyListener(null)  // 🔹 Запрещаем ручной ввод, только выбор
            // Since typing is disabled, a click or gaining focus is the only way to open the list.
            setOnClickListener { showDropDown() }
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) showDropDown()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}

/*
 * Hilt-injected view model with no fields or methods of its own.
 */
package com.dorreza.pidali.ui.main

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MainVM @Inject constructor() : ViewModel()

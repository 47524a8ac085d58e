package com.dorreza.pidali.ui.main

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/**
 * Has no members. The injectable constructor lets it be created without arguments.
 */
class MainVM @Inject constructor() : ViewModel()

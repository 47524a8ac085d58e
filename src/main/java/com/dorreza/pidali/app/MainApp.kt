/*
 * Hilt's application root, which sets up injection for annotated Android classes.
 */
package com.dorreza.pidali.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MainApp : Hilt_MainApp()

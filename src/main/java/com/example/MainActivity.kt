package com.example

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.dialogs.InitialSecuritySetupDialog
import com.example.ui.screens.HomeScreen
import com.example.ui.theme.AppLockTheme

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val app = application as AppLockApplication
        setContent {
            val themeMode by app.securityPreferences.appThemeMode.collectAsStateWithLifecycle()
            val isConfigured by app.securityPreferences.isConfigured.collectAsStateWithLifecycle()
            AppLockTheme(mode = themeMode) {
                Surface(modifier = Modifier.fillMaxSize()) {
                    HomeScreen(repository = app.repository, preferences = app.securityPreferences)
                    if (!isConfigured) {
                        InitialSecuritySetupDialog(preferences = app.securityPreferences, onSetupComplete = {})
                    }
                }
            }
        }
    }
}

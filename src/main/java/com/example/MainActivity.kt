package com.example

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.service.AppLockManager
import com.example.ui.dialogs.InitialSecuritySetupDialog
import com.example.ui.dialogs.StartupPermissionDialog
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.LifecycleObserverDisposable
import com.example.ui.theme.AppLockTheme

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val app = application as AppLockApplication
        setContent {
            val themeMode by app.securityPreferences.appThemeMode.collectAsStateWithLifecycle()
            val isConfigured by app.securityPreferences.isConfigured.collectAsStateWithLifecycle()
            var protectionEnabled by remember { mutableStateOf(AppLockManager.isAccessibilityServiceEnabled(this@MainActivity)) }
            var permissionsLater by rememberSaveable { mutableStateOf(false) }
            DisposableEffect(Unit) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        protectionEnabled = AppLockManager.isAccessibilityServiceEnabled(this@MainActivity)
                    }
                }
                lifecycle.addObserver(observer)
                LifecycleObserverDisposable(this@MainActivity, observer)
            }
            AppLockTheme(mode = themeMode) {
                Surface(modifier = Modifier.fillMaxSize()) {
                    HomeScreen(repository = app.repository, preferences = app.securityPreferences)
                    if (!isConfigured) {
                        InitialSecuritySetupDialog(preferences = app.securityPreferences, onSetupComplete = {})
                    } else if (!protectionEnabled && !permissionsLater) {
                        // The accessibility service is required; the rest can wait.
                        StartupPermissionDialog(onDismiss = { permissionsLater = true })
                    }
                }
            }
        }
    }
}

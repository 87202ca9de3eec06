package com.example

import android.content.ComponentName
import android.provider.Settings
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.service.AppLockAccessibilityService

/** The application object that Robolectric created for this test. */
fun testApp(): AppLockApplication = ApplicationProvider.getApplicationContext()

/**
 * Sets a PIN (so the first-start setup dialog is done) and turns the accessibility service on (so
 * protection is active), then starts MainActivity as the launcher would.
 */
fun launchConfiguredMainActivity(pin: String = "1234"): ActivityScenario<MainActivity> {
    val app = testApp()
    app.securityPreferences.setPin(pin)
    Settings.Secure.putString(
        app.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        ComponentName(app, AppLockAccessibilityService::class.java).flattenToString()
    )
    return ActivityScenario.launch(MainActivity::class.java)
}

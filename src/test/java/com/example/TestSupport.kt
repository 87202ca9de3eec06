package com.example

import android.content.ComponentName
import android.os.Looper
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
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
    // Having a credential is what ends the first-start setup.
    app.securityPreferences.setPin(pin)
    // The flattened component name in this secure setting is what marks the service as enabled.
    Settings.Secure.putString(
        app.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        ComponentName(app, AppLockAccessibilityService::class.java).flattenToString()
    )
    // Registered so the scenario is closed after the test even if the test never closes it.
    return ActivityScenario.launch(MainActivity::class.java).closedAfterTest()
}

/** Scenarios still open; TestAppLockApplication closes them after each test. */
val openScenarios = mutableListOf<ActivityScenario<*>>()

/**
 * Returns the same scenario so the call can be chained.
 */
fun <A : android.app.Activity> ActivityScenario<A>.closedAfterTest(): ActivityScenario<A> = also { openScenarios += it }

/** Installs an app with a launcher activity in Robolectric's package manager. */
fun installLauncherApp(packageName: String, label: String) {
    val pm = org.robolectric.Shadows.shadowOf(testApp().packageManager)
    val appInfo = android.content.pm.ApplicationInfo().apply {
        this.packageName = packageName
        nonLocalizedLabel = label
    }
    pm.installPackage(android.content.pm.PackageInfo().apply {
        this.packageName = packageName
        applicationInfo = appInfo
    })
    // Launcher queries are answered from this intent registration; installPackage alone does not
    // make the app show up there.
    pm.addResolveInfoForIntent(
        android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER),
        android.content.pm.ResolveInfo().apply {
            nonLocalizedLabel = label
            activityInfo = android.content.pm.ActivityInfo().apply {
                this.packageName = packageName
                name = "$packageName.MainActivity"
                applicationInfo = appInfo
            }
        }
    )
}

/** Tells the accessibility service that [pkg]'s window came to the front and lets it answer. */
fun AppLockAccessibilityService.bringToFront(pkg: String) {
    onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })
    // The lock state is read on the IO dispatcher, then the result comes back to the main thread.
    repeat(20) {
        // Twenty rounds of 25 ms give the IO work about half a second of real time. The main
        // looper is drained after each wait.
        Thread.sleep(25)
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle()
    }
}

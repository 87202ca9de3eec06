/*
 * Checks that settings rows change stored preferences and system state: switches and timeouts, app
 * and lock screen themes, launcher icon aliases, device admin for anti-uninstall, and clearing the
 * activity log. Stored values are read back through a fresh SecurityPreferences built after the
 * clicks. System effects are checked through the package manager's component states, Robolectric's
 * started-intent queue and the device policy manager shadow.
 */
package com.example.ui.screens

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.MainActivity
import com.example.data.model.DisguiseType
import com.example.data.model.EventType
import com.example.data.model.LockTheme
import com.example.data.security.SecurityPreferences
import com.example.service.AppLockDeviceAdminReceiver
import com.example.testApp
import com.example.util.DisguiseManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun togglesThresholdAndTimeoutSurviveRestart() {
        rule.openSettings()
        // Each of the six switches is clicked once, so each one is expected stored flipped from
        // its starting value.
        listOf("Biometric unlock", "Face unlock", "Intruder snapshots", "Scramble keypad", "Stealth pattern", "Notification privacy")
            .forEach { rule.clickSetting(it) }
        rule.clickSetting("Snapshot threshold")
        rule.clickInDialog("After 5 failed attempts")
        rule.clickSetting("Auto-lock timeout")
        rule.clickInDialog("After 5 minutes")
        // Read before the custom duration replaces it: the preset "After 5 minutes" must store 300
        // seconds.
        val presetSeconds = SecurityPreferences(testApp()).autoLockTimeoutSeconds.value
        rule.clickSetting("Custom duration")
        rule.onNodeWithTag("custom_timeout_field", useUnmergedTree = true).performTextReplacement("45")
        rule.clickInDialog("Save")

        // A new SecurityPreferences instance reads what was persisted rather than any state held
        // by the screen.
        val restarted = SecurityPreferences(testApp())
        assertEquals(
            listOf(false, true, false, true, true, false),
            with(restarted) {
                listOf(biometricEnabled, faceUnlockEnabled, intruderSelfieEnabled, scrambleKeypad, stealthPattern, notificationPrivacy)
                    .map { it.value }
            }
        )
        assertEquals(5, restarted.intruderThreshold.value)
        assertEquals(300, presetSeconds)
        assertEquals(45, restarted.autoLockTimeoutSeconds.value)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkModeSwitchesThemeAndLockThemeIsStored() {
        // Stored in the field that backgroundLuminance reads, so it must be set before that method
        // is called.
        scenario = rule.openSettings()
        assertTrue(backgroundLuminance() > 0.8f)
        rule.clickSetting("App theme")
        rule.clickInDialog("Dark Theme")
        assertTrue(backgroundLuminance() < 0.2f)

        rule.clickSetting("Lock screen theme")
        rule.clickInDialog("Neon Guard")
        assertEquals(LockTheme.NEON_GUARD, SecurityPreferences(testApp()).lockTheme.value)
    }

    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Draws the window into a bitmap and takes the luminance of one pixel, three pixels in from
     * the right edge at half height. Luminance runs from 0 for black to 1 for white; the light
     * theme must exceed 0.8 and the dark theme stay below 0.2.
     */
    private fun backgroundLuminance(): Float {
        rule.waitForIdle()
        var luminance = 0f
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            luminance = Color.valueOf(bitmap.getPixel(view.width - 3, view.height / 2)).luminance()
        }
        return luminance
    }

    @Test
    fun calculatorDisguiseLeavesOnlyItsAliasAndOriginalRestores() {
        rule.openSettings()
        rule.clickSetting("Disguise app icon")
        rule.clickInDialog("Calculator")
        assertEquals(listOf(DisguiseType.CALCULATOR), enabledAliases())
        rule.clickSetting("Disguise app icon")
        rule.clickInDialog("AppLock")
        assertEquals(listOf(DisguiseType.NONE), enabledAliases())
    }

    /**
     * Keeps only types whose alias component is explicitly set to enabled, so aliases left in
     * their default state are not counted.
     */
    private fun enabledAliases() = DisguiseType.entries.filter {
        testApp().packageManager.getComponentEnabledSetting(ComponentName(testApp(), DisguiseManager.aliasName(it))) ==
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

    @Test
    fun antiUninstallAsksForDeviceAdminAndRemovesIt() {
        val admin = ComponentName(testApp(), AppLockDeviceAdminReceiver::class.java)
        rule.openSettings()
        rule.clickSetting("Anti-uninstall")
        // Drains the started-intent queue until it reaches the device admin request. If the queue
        // runs out, generateSequence ends and first throws.
        val request = generateSequence { shadowOf(testApp()).nextStartedActivity }
            .first { it.action == DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN }
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
        // Not on until the user accepts the system prompt
        assertFalse(SecurityPreferences(testApp()).antiUninstallEnabled.value)

        // The user accepts: the system activates the admin and tells its receiver
        val devicePolicyManager = testApp().getSystemService(DevicePolicyManager::class.java)!!
        // Simulates acceptance: the admin is marked active and the enabled broadcast is sent to
        // the receiver.
        shadowOf(devicePolicyManager).setActiveAdmin(admin)
        testApp().sendBroadcast(Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin))
        // The broadcast is handled on the main looper, so the looper is drained until the setting
        // reads on.
        rule.waitOnMainLooper { SecurityPreferences(testApp()).antiUninstallEnabled.value }
        rule.clickSetting("Anti-uninstall")
        // The second click must deactivate the admin and turn the setting off at once, without any
        // waiting.
        assertFalse(devicePolicyManager.isAdminActive(admin))
        assertFalse(SecurityPreferences(testApp()).antiUninstallEnabled.value)
    }

    @Test
    fun clearActivityLogEmptiesIt() {
        val repository = testApp().repository
        runBlocking { repository.logActivity(EventType.SETTINGS_MODIFIED, "Changed a setting") }
        rule.openSettings()
        rule.clickSetting("Clear activity log")
        rule.clickInDialog("Clear")
        // The clear happens asynchronously, so the main looper is drained until the log flow's
        // first emission is empty.
        rule.waitOnMainLooper { runBlocking { repository.activityLogs.first().isEmpty() } }
    }
}

/*
 * Exercises the intruder alerts tab. Logs are seeded through the repository or produced by the
 * test snapshot button, then opened, deleted one at a time or cleared. The tab's switch and
 * threshold controls are checked against the security preferences. Each test launches
 * MainActivity, switches to the intruders tab and polls, because inserts and deletes reach the
 * repository and the file system asynchronously. Each deletion is checked twice: once for the
 * database rows and once for the photo files on disk.
 */
package com.example.ui.screens

import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.example.MainActivity
import com.example.ShadowToastOnMainLooper
import com.example.launchConfiguredMainActivity
import com.example.testApp
import java.io.File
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowToastOnMainLooper::class])
class IntruderAlertsScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Takes the first emission of the log flow, a snapshot of the stored logs at that moment.
     */
    private fun logs() = runBlocking { testApp().repository.intruderLogs.first() }

    private fun seedLog(appName: String) = runBlocking { testApp().repository.recordIntruder(null, "com.chat", appName, 3) }

    private fun waitForTag(tag: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitUntilGone(tag: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }

    /**
     * onActivity runs synchronously, so the lateinit is set before it is returned.
     */
    private fun openIntruders(): MainActivity {
        lateinit var activity: MainActivity
        launchConfiguredMainActivity().onActivity { activity = it }
        rule.onNodeWithTag("tab_intruders").performClick()
        return activity
    }

    @Test
    fun testSnapshotWithCameraDeniedIsLoggedAndOpens() {
        val activity = openIntruders()
        rule.onNodeWithTag("test_snapshot_button").performClick()
        rule.onNodeWithTag("confirm_test_snapshot", useUnmergedTree = true).performClick()
        // The shadow records the permission request, which is answered with denial. The test still
        // expects a log with a non-empty photo file.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        rule.waitUntil(5000) { logs().isNotEmpty() }
        // single() also checks that exactly one log was written.
        val log = logs().single()
        assertEquals("AppLock (Test)", log.attemptedAppName)
        assertTrue(File(log.photoPath).length() > 0)
        waitForTag("intruder_log_${log.id}")
        rule.onNodeWithTag("intruder_log_${log.id}").performClick()
        rule.onNodeWithTag("intruder_viewer_image", useUnmergedTree = true).assertExists()
    }

    @Test
    fun deleteInViewerRemovesRowAndPhoto() {
        seedLog("Chat")
        val log = logs().single()
        openIntruders()
        waitForTag("intruder_log_${log.id}")
        rule.onNodeWithTag("intruder_log_${log.id}").performClick()
        rule.onNodeWithTag("intruder_viewer_delete", useUnmergedTree = true).performClick()

        // Both the row and its photo file must be gone before the viewer is expected to close.
        rule.waitUntil(5000) { logs().isEmpty() && !File(log.photoPath).exists() }
        waitUntilGone("intruder_viewer_image")
    }

    @Test
    fun deleteInRowRemovesRowAndPhoto() {
        seedLog("Chat")
        val log = logs().single()
        openIntruders()
        waitForTag("intruder_delete_${log.id}")
        rule.onNodeWithTag("intruder_delete_${log.id}").performClick()

        rule.waitUntil(5000) { logs().isEmpty() && !File(log.photoPath).exists() }
        waitUntilGone("intruder_log_${log.id}")
    }

    @Test
    fun clearAllAsksFirstThenRemovesEveryLogAndPhoto() {
        seedLog("Chat")
        seedLog("Bank")
        openIntruders()
        waitForTag("clear_all_button")
        rule.onNodeWithTag("clear_all_button").performClick()
        // The first click only asks, so both logs still exist until confirm_clear_all is pressed.
        assertEquals(2, logs().size)
        rule.onNodeWithTag("confirm_clear_all", useUnmergedTree = true).performClick()

        // Clearing must remove the whole intruders directory under filesDir, not just the files in
        // it.
        rule.waitUntil(5000) { logs().isEmpty() && !File(testApp().filesDir, "intruders").exists() }
        waitUntilGone("clear_all_button")
    }

    @Test
    fun switchAndThresholdChangeThePreferences() {
        val preferences = testApp().securityPreferences
        preferences.setIntruderThreshold(10)
        openIntruders()

        rule.onNodeWithTag("intruder_selfie_switch").performClick()
        // The switch starts on, so one click stores false.
        assertFalse(preferences.intruderSelfieEnabled.value)
        // With the threshold set to 10 before launch, the increase button is disabled, making 10
        // the top of the range. One decrease then stores 9.
        rule.onNodeWithTag("threshold_increase").assertIsNotEnabled()
        rule.onNodeWithTag("threshold_decrease").performClick()
        assertEquals(9, preferences.intruderThreshold.value)
    }
}

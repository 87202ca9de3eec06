/*
 * Runs LockScreenActivity with a target app in its intent and unlocks it by PIN keypad, pattern,
 * password or security-question recovery. Each test first sets the credential through the security
 * preferences, then checks that the activity finishes and that AppLockManager lets that package
 * through. Wrong entries are checked for the error text, a failed-attempt log entry and, past the
 * intruder threshold, an intruder record with a photo. The last test stops the lock screen, sends
 * it the next locked app's intent and expects it to show that app instead.
 */
package com.example.ui.lock

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.example.data.model.AuthType
import com.example.data.model.EventType
import com.example.bringToFront
import com.example.installLauncherApp
import com.example.service.AppLockAccessibilityService
import com.example.service.AppLockManager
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val preferences = testApp().securityPreferences

    private fun launchLock(pkg: String = "org.chat"): ActivityScenario<LockScreenActivity> =
        ActivityScenario.launch(
            Intent(testApp(), LockScreenActivity::class.java)
                .putExtra(LockScreenActivity.EXTRA_TARGET_APP, "Chat")
                .putExtra(LockScreenActivity.EXTRA_TARGET_PKG, pkg)
        )

    /**
     * Each digit key is tagged by its digit and is scrolled into view first, since a click goes to
     * the node's on-screen position.
     */
    private fun typePin(pin: String) = pin.forEach { rule.onNodeWithTag("keypad_digit_$it").performScrollTo().performClick() }

    private fun assertUnlocked(scenario: ActivityScenario<LockScreenActivity>, pkg: String) {
        var activity: LockScreenActivity? = null
        scenario.onActivity { activity = it }
        // Unlocking finishes the activity; the test waits up to five seconds for that, then fails.
        rule.waitUntil(5000) { activity!!.isFinishing }
        // Just unlocked and in front: the manager lets the app through.
        assertFalse(AppLockManager.shouldShowLock(pkg, isLocked = true, timeoutSeconds = 0))
    }

    @Test
    fun rightPinUnlocksAndWrongPinIsReportedAndLogged() {
        preferences.setPin("2580")
        launchLock("org.pin").use { scenario ->
            typePin("1111")
            rule.onNodeWithText("Incorrect code. Attempt 1").assertExists()
            // The log entry may appear only after the click returns, so the test polls the log for
            // up to five seconds.
            rule.waitUntil(5000) {
                runBlocking { testApp().repository.activityLogs.first().any { it.eventType == EventType.FAILED_ATTEMPT } }
            }
            typePin("2580")
            assertUnlocked(scenario, "org.pin")
        }
    }

    @Test
    fun patternSetAsJoinedDotsUnlocks() {
        preferences.setPattern("0125")
        launchLock("org.pattern").use { scenario ->
            rule.onNodeWithTag("pattern_lock_view").performTouchInput {
                // Dots sit in a 3-by-3 grid inside the padding; node n is column n % 3 and row n /
                // 3. With 30 px of padding on a 300-px view, cell is 80 and node 5 centres at
                // (230, 150).
                val pad = 12.dp.toPx()
                val cell = (width - 2 * pad) / 3f
                fun centre(node: Int) = Offset(pad + (node % 3 + 0.5f) * cell, pad + (node / 3 + 0.5f) * cell)
                down(centre(0))
                // zipWithNext gives the strokes (0,1), (1,2) and (2,5); ten moves per stroke keep
                // the pointer passing over every dot on the way.
                listOf(0, 1, 2, 5).zipWithNext().forEach { (fromNode, node) ->
                    val from = centre(fromNode)
                    val to = centre(node)
                    for (step in 1..10) moveTo(from + (to - from) * (step / 10f))
                }
                up()
            }
            assertUnlocked(scenario, "org.pattern")
        }
    }

    @Test
    fun passwordUnlocks() {
        preferences.setCredential("hunter22", AuthType.PASSWORD)
        launchLock("org.password").use { scenario ->
            rule.onNodeWithTag("password_input_field").performTextInput("hunter22")
            rule.onNodeWithTag("unlock_password_button").performClick()
            assertUnlocked(scenario, "org.password")
        }
    }

    @Test
    fun intruderThresholdRecordsSnapshotWithImage() {
        preferences.setPin("2580")
        // With a threshold of two, the second wrong PIN creates one intruder record with a count
        // of two.
        preferences.setIntruderThreshold(2)
        launchLock("org.intruded").use {
            typePin("0000")
            typePin("0000")
            rule.waitUntil(5000) { runBlocking { testApp().repository.intruderLogs.first().isNotEmpty() } }
            val log = runBlocking { testApp().repository.intruderLogs.first().single() }
            assertEquals("org.intruded", log.attemptedAppPackage)
            assertEquals(2, log.failedAttemptsCount)
            assertTrue(File(log.photoPath).length() > 0)
        }
    }

    @Test
    fun recoveryAnswerUnlocksAndWrongAnswerCountsAsFailedAttempt() {
        preferences.setPin("2580")
        preferences.setIntruderThreshold(1)
        preferences.setSecurityQuestion("Name of your first pet?")
        preferences.saveSecurityAnswer("falcon")
        launchLock("org.recovery").use { scenario ->
            rule.onNodeWithTag("lock_screen_help_button").performClick()
            rule.onNodeWithText("Question: Name of your first pet?", useUnmergedTree = true).assertExists()
            // Assumes the recovery view has exactly one editable field; onNode fails if it finds
            // several.
            val answer = rule.onNode(hasSetTextAction(), useUnmergedTree = true)
            answer.performTextInput("eagle")
            rule.onNodeWithText("Unlock", useUnmergedTree = true).performClick()
            rule.waitUntil(5000) { runBlocking { testApp().repository.intruderLogs.first().isNotEmpty() } }
            assertEquals(1, runBlocking { testApp().repository.intruderLogs.first().single().failedAttemptsCount })
            // A wrong answer counts as a failed attempt and leaves the lock screen open.
            assertEquals(Lifecycle.State.RESUMED, scenario.state)
            answer.performTextClearance()
            // The saved answer was lower case; a capitalised one still unlocks.
            answer.performTextInput("Falcon")
            rule.onNodeWithText("Unlock", useUnmergedTree = true).performClick()
            assertUnlocked(scenario, "org.recovery")
        }
    }

    @Test
    fun lockScreenLeftByHomeComesBackForTheNextLockedApp() {
        preferences.setPin("2580")
        // AppLockManager lives for the process, so a lock screen left active by another test is
        // cleared first.
        AppLockManager.setLockScreenActive(false)
        installLauncherApp("org.wallet", "Wallet Vault")
        installLauncherApp("org.diary", "Dear Diary")
        runBlocking {
            testApp().repository.setAppLocked("org.wallet", "Wallet Vault", true)
            testApp().repository.setAppLocked("org.diary", "Dear Diary", true)
        }
        val service = Robolectric.setupService(AppLockAccessibilityService::class.java)
        val started = shadowOf(testApp())
        service.bringToFront("org.wallet")
        ActivityScenario.launch<LockScreenActivity>(started.nextStartedActivity).use { lock ->
            // Home: the lock screen is only stopped.
            lock.moveToState(Lifecycle.State.CREATED)
            service.bringToFront("org.diary")
            val next = started.nextStartedActivity
            assertEquals("org.diary", next?.getStringExtra(LockScreenActivity.EXTRA_TARGET_PKG))
            // singleTask: the system brings the same lock screen back with the new intent.
            lock.moveToState(Lifecycle.State.RESUMED)
            // Delivers the diary intent to the same activity instance, as singleTask would.
            lock.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, next) }
            rule.onNodeWithText("Dear Diary").assertExists()
            // The screen now names the new target and no longer the old one.
            rule.onNodeWithText("Wallet Vault").assertDoesNotExist()
            typePin("2580")
            assertUnlocked(lock, "org.diary")
        }
    }
}

/*
 * Sets each kind of unlock credential through the settings dialogs, then launches the lock screen
 * as it opens for AppLock itself. Each test checks that the new credential finishes that lock
 * screen. Every test closes the settings scenario with use before opening the lock screen. A fresh
 * SecurityPreferences is built wherever stored values are read back, and touch input for patterns
 * is built from the pattern view's size.
 */
package com.example.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.example.data.security.SecurityPreferences
import com.example.testApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsCredentialTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Types the new value and a confirmation, which defaults to the same value, then presses Save.
     */
    private fun changeCredential(row: String, value: String, confirmation: String = value) {
        rule.clickSetting(row)
        rule.onNodeWithTag("new_credential_field", useUnmergedTree = true).performTextInput(value)
        rule.onNodeWithTag("confirm_credential_field", useUnmergedTree = true).performTextInput(confirmation)
        rule.clickInDialog("Save")
    }

    /**
     * Taps one keypad key per character, so pin must hold digits only.
     */
    private fun enterPin(pin: String) = pin.forEach { rule.onNodeWithTag("keypad_digit_$it").performClick() }

    private fun drawPattern(dots: List<Int>) {
        rule.onNodeWithTag("pattern_lock_view", useUnmergedTree = true).performTouchInput {
            // Dots are numbered row by row on a 3 by 3 grid. Dot 5 sits in column 2, row 1, so its
            // centre is at x = width × 5/6 and y = height × 3/6.
            fun centre(dot: Int) = Offset(width * (dot % 3 * 2 + 1) / 6f, height * (dot / 3 * 2 + 1) / 6f)
            down(centre(dots[0]))
            // A short move inside the first dot passes the touch slop there
            moveTo(centre(dots[0]) + Offset(width / 12f, 0f))
            // Each later dot is reached by one straight move, with no intermediate points added.
            dots.drop(1).forEach { moveTo(centre(it)) }
            up()
        }
    }

    @Test
    fun newPinUnlocksAndOldPinNoLongerDoes() {
        rule.openSettings("1234").use { changeCredential("Change PIN", "5678") }
        launchLockScreen().use { lock ->
            enterPin("1234")
            // The old PIN is refused and counted as the first failed attempt.
            rule.onNodeWithText("Incorrect code. Attempt 1").assertExists()
            enterPin("5678")
            rule.assertFinishing(lock)
        }
    }

    @Test
    fun mismatchedConfirmationKeepsTheOldPin() {
        rule.openSettings("1234").use {
            changeCredential("Change PIN", "5678", confirmation = "5679")
            rule.onNodeWithText("PINs do not match", useUnmergedTree = true).assertExists()
        }
        // A new SecurityPreferences reads the stored credential, which still matches the old PIN
        // after the mismatch.
        assertTrue(SecurityPreferences(testApp()).verifyCredential("1234"))
    }

    @Test
    fun passwordSetInSettingsUnlocks() {
        rule.openSettings().use { changeCredential("Change password", "open sesame") }
        launchLockScreen().use { lock ->
            rule.onNodeWithTag("password_input_field").performTextInput("open sesame")
            rule.onNodeWithTag("unlock_password_button").performClick()
            rule.assertFinishing(lock)
        }
    }

    @Test
    fun patternSetInSetupDialogUnlocks() {
        rule.openSettings().use {
            rule.clickSetting("Set unlock pattern")
            drawPattern(listOf(0, 1, 2, 5))
            // The setup dialog receives the same four dots a second time.
            drawPattern(listOf(0, 1, 2, 5))
        }
        launchLockScreen().use { lock ->
            drawPattern(listOf(0, 1, 2, 5))
            rule.assertFinishing(lock)
        }
    }

    @Test
    fun securityAnswerSetInSettingsUnlocksRecovery() {
        rule.openSettings().use {
            rule.clickSetting("Recovery email")
            rule.onNodeWithTag("recovery_email_field", useUnmergedTree = true).performTextInput("owner@example.com")
            rule.clickInDialog("Save")
            rule.clickSetting("Security question")
            rule.onNodeWithTag("security_question_field", useUnmergedTree = true).performTextReplacement("First pet?")
            rule.onNodeWithTag("security_answer_field", useUnmergedTree = true).performTextInput("Rex")
            rule.clickInDialog("Save")
        }
        val stored = SecurityPreferences(testApp())
        assertEquals("owner@example.com", stored.recoveryEmail.value)
        assertEquals("First pet?", stored.securityQuestion.value)

        launchLockScreen().use { lock ->
            rule.onNodeWithTag("lock_screen_help_button").performClick()
            // The answer is typed in lower case while Rex was stored, so the check is expected to
            // ignore letter case.
            rule.onNode(hasSetTextAction() and hasText("Answer")).performTextInput("rex")
            rule.onNodeWithText("Unlock").performClick()
            rule.assertFinishing(lock)
        }
    }
}

package com.example.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.example.MainActivity
import com.example.launchConfiguredMainActivity
import com.example.testApp
import com.example.ui.lock.LockScreenActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** MainActivity with the given PIN set, on its settings tab. */
fun ComposeTestRule.openSettings(pin: String = "1234"): ActivityScenario<MainActivity> {
    // Defaults to PIN "1234", which the credential tests expect as the old PIN.
    val scenario = launchConfiguredMainActivity(pin)
    onNodeWithTag("tab_settings").performClick()
    return scenario
}

/** Scrolls the settings list to the row titled [title] and clicks it. */
fun ComposeTestRule.clickSetting(title: String) {
    // The row is scrolled into view first, because a row not yet composed cannot be clicked.
    onNodeWithTag("settings_list").performScrollToNode(hasText(title))
    onNodeWithText(title).performClick()
}

fun ComposeTestRule.clickInDialog(text: String) {
    // The unmerged tree finds button text inside dialogs.
    onNodeWithText(text, useUnmergedTree = true).performClick()
}

/** The lock screen as the accessibility service opens it for AppLock itself. */
fun launchLockScreen(): ActivityScenario<LockScreenActivity> = ActivityScenario.launch(
    Intent(testApp(), LockScreenActivity::class.java)
        .putExtra(LockScreenActivity.EXTRA_TARGET_APP, "AppLock")
        .putExtra(LockScreenActivity.EXTRA_TARGET_PKG, testApp().packageName)
)

/** Robolectric leaves a finished activity resumed, so this checks that finish() was called. */
fun ComposeTestRule.assertFinishing(scenario: ActivityScenario<*>) {
    waitForIdle()
    scenario.onActivity { assertTrue(it.isFinishing) }
}

/** Waits for work that the screen posts to the paused main looper, such as its coroutines. */
fun ComposeTestRule.waitOnMainLooper(condition: () -> Boolean) = waitUntil(5_000) {
    // The main looper is idled on each poll, or work posted to it would never run.
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/** Answers the document picker that the activity opened last with [uri]. */
fun answerDocumentPicker(scenario: ActivityScenario<MainActivity>, uri: Uri) = scenario.onActivity { activity ->
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/*
 * Drives the main screen's app list and dashboard in Robolectric against three fake launcher apps
 * registered before every test. Each test seeds state through the application's repository or
 * security preferences, then launches MainActivity. It acts on Compose nodes found by test tag or
 * text, then checks the result in the repository, in the UI or in the next activity intent
 * Robolectric recorded. Repository writes reach the screen asynchronously, so checks that follow a
 * click poll with waitUntil rather than reading once.
 */
package com.example.ui.screens

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.closedAfterTest
import com.example.MainActivity
import com.example.data.model.EventType
import com.example.launchConfiguredMainActivity
import com.example.testApp
import com.example.ui.components.AppIconView
import com.example.ui.lock.LockScreenActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The qualifiers fix the screen at 411 by 891 dp, so every run lays out the list at the same size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val alpha = "com.test.alpha"
    private val bank = "com.test.bank"
    private val chat = "com.test.chat"
    /**
     * A getter, so each use reads the repository from the current test application instead of
     * holding one taken at construction.
     */
    private val repository get() = testApp().repository

    @Before
    fun installLauncherApps() {
        install(alpha, "Alpha Notes")
        install(bank, "Bank Pro")
        install(chat, "Chat Box")
    }

    /**
     * Registers a package plus an activity answering MAIN with the LAUNCHER category. The activity
     * name pkg.MainActivity is the component the launch test later expects to be started.
     */
    private fun install(pkg: String, label: String) {
        val pm = shadowOf(testApp().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val activity = ComponentName(pkg, "$pkg.MainActivity")
        pm.addActivityIfNotPresent(activity)
        pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * runBlocking lets the suspending repository calls run inside plain test code and inside
     * waitUntil conditions.
     */
    private fun locked(pkg: String) = runBlocking { repository.isAppLocked(pkg) }

    private fun lock(pkg: String, name: String) = runBlocking { repository.setAppLocked(pkg, name, true) }

    /**
     * Searches the unmerged tree, so tags set on children that Compose merges into a parent row
     * are still found. It fails after five seconds.
     */
    private fun waitForTag(tag: String) =
        rule.waitUntil(5000) { rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Waiting for the alpha row means the installed apps have loaded before a test queries any
     * row.
     */
    private fun launch(): ActivityScenario<MainActivity> = launchConfiguredMainActivity().also { waitForTag("app_row_$alpha") }

    /** Sets a PIN but leaves the accessibility service off. */
    private fun launchWithProtectionOff(): ActivityScenario<MainActivity> {
        testApp().securityPreferences.setPin("1234")
        // Launched directly rather than through launchConfiguredMainActivity, and closed once the
        // test ends.
        return ActivityScenario.launch(MainActivity::class.java).closedAfterTest()
    }

    /**
     * Robolectric queues every started intent, and this takes the next one off that queue. The !!
     * throws if the click started nothing.
     */
    private fun nextStarted(scenario: ActivityScenario<MainActivity>): Intent {
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent!!
    }

    @Test
    fun listsLauncherAppsWithLockStateButNotItself() {
        lock(bank, "Bank Pro")
        launch()
        rule.onNodeWithText("Protection active").assertExists()
        rule.onNodeWithTag("lock_switch_$bank").assertIsOn()
        rule.onNodeWithTag("lock_switch_$alpha").assertIsOff()
        rule.onNodeWithTag("app_row_$chat").assertExists()
        // The app's own package must never appear as a row, even though it is installed.
        rule.onNodeWithTag("app_row_${testApp().packageName}").assertDoesNotExist()
    }

    @Test
    fun togglingAnAppLocksIt() {
        launch()
        rule.onNodeWithTag("lock_switch_$alpha").performClick()
        // Waits for the stored lock first, then for the switch to show it. runCatching turns a
        // failed assertIsOn into false, so waitUntil keeps polling instead of failing at once.
        rule.waitUntil(5000) { locked(alpha) }
        rule.waitUntil(5000) { runCatching { rule.onNodeWithTag("lock_switch_$alpha").assertIsOn() }.isSuccess }
    }

    @Test
    fun lockingWhileProtectionIsOffAsksForPermissions() {
        launchWithProtectionOff()
        // The startup permission dialog is dismissed first, so the dialog awaited below can only
        // come from the lock switch click.
        rule.onNodeWithTag("permission_later", useUnmergedTree = true).performClick()
        waitForTag("lock_switch_$alpha")
        rule.onNodeWithTag("lock_switch_$alpha").performClick()
        waitForTag("startup_permission_dialog")
    }

    @Test
    fun hidingNotificationContentOfALockedApp() {
        lock(alpha, "Alpha Notes")
        launch()
        rule.onNodeWithTag("privacy_$alpha").performClick()
        rule.waitUntil(5000) {
            // Reads the first emission of the app list flow. first { } throws if alpha is missing,
            // which fails the test rather than waiting longer.
            runBlocking { repository.allInstalledAppsWithStatus.first().first { it.packageName == alpha }.hideNotification }
        }
    }

    @Test
    fun searchNarrowsTheList() {
        launch()
        rule.onNodeWithTag("search_field").performTextInput("bank")
        rule.waitForIdle()
        rule.onNodeWithTag("app_row_$bank").assertExists()
        rule.onNodeWithTag("app_row_$alpha").assertDoesNotExist()
    }

    @Test
    fun appIconFollowsThePackageItIsGiven() {
        // alpha gets a red icon, while com.test.gone below is never installed.
        shadowOf(testApp().packageManager).setApplicationIcon(alpha, ColorDrawable(Color.RED))
        val shown = mutableStateOf(alpha to "Alpha Notes")
        // Replaces the whole screen content with a lone AppIconView driven by the state, so
        // changing shown recomposes it with a new package and name.
        launch().onActivity { it.setContent { AppIconView(shown.value.first, shown.value.second) } }
        rule.waitUntil(5000) { rule.onAllNodesWithContentDescription("Alpha Notes icon").fetchSemanticsNodes().isNotEmpty() }
        shown.value = "com.test.gone" to "Gone"
        // For a package with no icon, no node carries the "Gone icon" description, and the letter
        // G is drawn instead.
        rule.waitUntil(5000) { rule.onAllNodesWithContentDescription("Gone icon").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("G").assertExists()
    }

    @Test
    fun lockAllAfterConfirmThenUnlockAll() {
        launch()
        rule.onNodeWithTag("lock_all_button").performClick()
        // The first click only opens the confirmation, so nothing is locked until confirm_lock_all
        // is pressed.
        assertFalse(locked(alpha))
        rule.onNodeWithTag("confirm_lock_all", useUnmergedTree = true).performClick()
        rule.waitUntil(5000) { listOf(alpha, bank, chat).all { locked(it) } }
        // Once every app is locked the same button reads Unlock All, and the same confirm step
        // then unlocks them all.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Unlock All").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("lock_all_button").performClick()
        rule.onNodeWithTag("confirm_lock_all", useUnmergedTree = true).performClick()
        rule.waitUntil(5000) { listOf(alpha, bank, chat).none { locked(it) } }
    }

    @Test
    fun testLockScreenStartsLockScreenForThatApp() {
        val scenario = launch()
        rule.onNodeWithTag("test_lock_$alpha").performClick()
        val intent = nextStarted(scenario)
        // The lock screen is told both the label and the package of the app it guards.
        assertEquals(LockScreenActivity::class.java.name, intent.component?.className)
        assertEquals("Alpha Notes", intent.getStringExtra(LockScreenActivity.EXTRA_TARGET_APP))
        assertEquals(alpha, intent.getStringExtra(LockScreenActivity.EXTRA_TARGET_PKG))
    }

    @Test
    fun launchActionStartsTheAppsLaunchIntent() {
        val scenario = launch()
        rule.onNodeWithTag("launch_$alpha").performClick()
        assertEquals(ComponentName(alpha, "$alpha.MainActivity"), nextStarted(scenario).component)
    }

    @Test
    fun dashboardShowsRecentActivity() {
        runBlocking { repository.logActivity(EventType.APP_UNLOCKED, "Unlocked Chat Box", chat) }
        launch()
        rule.onNodeWithText("Unlocked Chat Box").assertExists()
    }

    @Test
    fun lockedFilterShowsOnlyLockedApps() {
        lock(bank, "Bank Pro")
        launch()
        rule.onNodeWithTag("tab_apps").performClick()
        // The filter label carries the number of locked apps, one here since only bank was locked.
        rule.onNodeWithText("Locked (1)").performClick()
        rule.waitForIdle()
        rule.onNodeWithTag("app_row_$bank").assertExists()
        rule.onNodeWithTag("app_row_$alpha").assertDoesNotExist()
        rule.onNodeWithTag("app_row_$chat").assertDoesNotExist()
    }

    @Test
    fun startupDialogShowsWhileAccessibilityIsOff() {
        val scenario = launchWithProtectionOff()
        rule.onNodeWithTag("permission_accessibility", useUnmergedTree = true).performClick()
        // The accessibility button opens the system accessibility settings. Later then closes the
        // dialog without any change.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted(scenario).action)
        rule.onNodeWithTag("permission_later", useUnmergedTree = true).performClick()
        rule.onNodeWithTag("startup_permission_dialog", useUnmergedTree = true).assertDoesNotExist()
    }
}

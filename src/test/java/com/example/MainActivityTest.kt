/*
 * Runs MainActivity under Robolectric with native graphics and checks which screen a first start
 * shows: the setup dialog while no credential is stored, and the main screen with its home tab
 * once one is. The setup test goes through entry, confirmation and save in the dialog. It then
 * asks the security preferences whether the saved PIN is accepted. Two tests print every visible
 * text to standard output and write a PNG screenshot, with any open dialog drawn over the
 * activity's window.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Starts MainActivity as the launcher does, prints the texts on screen and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * The empty rule launches nothing itself; each test starts its activity through
     * ActivityScenario, and the rule only finds nodes in it.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun firstStartShowsSetupDialog() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("Welcome to AppLock", useUnmergedTree = true).assertExists()
        printTextsAndSaveScreenshot(scenario, "setup")
        scenario.close()
    }

    @Test
    fun setupSavesAFourDigitPinThatTheKeypadCanEnter() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Matches the text field inside the setup dialog's tagged container; the same matcher
        // finds the confirmation field after Next.
        val field = rule.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("initial_setup_dialog")), useUnmergedTree = true)
        field.performTextInput("2468")
        // The test expects the field to ignore a fifth digit: if it kept it, the first entry would
        // be 24681, the confirmation 2468 would not match it, and the final check would fail.
        field.performTextInput("1")
        rule.onNodeWithText("Next", useUnmergedTree = true).performClick()
        field.performTextInput("2468")
        rule.onNodeWithText("Save & Set Protection", useUnmergedTree = true).performClick()
        rule.onNodeWithText("Welcome to AppLock", useUnmergedTree = true).assertDoesNotExist()
        assertTrue(testApp().securityPreferences.verifyCredential("2468"))
        scenario.close()
    }

    @Test
    fun withCredentialSetShowsMainScreen() {
        val scenario = launchConfiguredMainActivity()
        rule.onNodeWithTag("tab_home").assertExists()
        rule.onNodeWithText("Welcome to AppLock", useUnmergedTree = true).assertDoesNotExist()
        printTextsAndSaveScreenshot(scenario, "main")
        scenario.close()
    }

    private fun printTextsAndSaveScreenshot(scenario: ActivityScenario<MainActivity>, name: String) {
        rule.waitForIdle()
        rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println("SCREEN: $it") }
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            // A dialog has its own window outside the activity's decor view, so it is drawn
            // separately and centred: a 1080-pixel-wide root and a 900-pixel dialog shift it right
            // by 90.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
                canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
                dialog.draw(canvas)
            }
            val out = File("target/screenshots/$name.png")
            out.parentFile.mkdirs()
            // compress returns false when it cannot write the image, and that fails the test.
            out.outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
            println("SCREENSHOT: ${out.absolutePath}")
        }
    }
}

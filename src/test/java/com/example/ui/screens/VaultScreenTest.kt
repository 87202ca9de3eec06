/*
 * Robolectric UI tests for the vault tab that drive the Compose screen through test tags and check
 * results against the app repository's vault items and the files on disk. Each test launches the
 * configured main activity and switches to the vault tab; imports answer the system picker with
 * bytes served from a fake content URI. Saving and deleting finish asynchronously, so helpers poll
 * with waitUntil for up to five seconds before a test reads the single stored item. Tags built
 * from an item's id link a repository row to its grid cell, delete button and viewer.
 */
package com.example.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.MainActivity
import com.example.ShadowToastOnMainLooper
import com.example.data.model.VaultItemType
import com.example.launchConfiguredMainActivity
import com.example.testApp
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowToastOnMainLooper::class])
class VaultScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Blocks the test thread for one snapshot of the repository's item flow; first() gives the
     * current list only, so callers that expect a change poll it inside waitUntil.
     */
    private fun vaultItems() = runBlocking { testApp().repository.vaultItems.first() }

    private fun openVault(): MainActivity {
        lateinit var activity: MainActivity
        // The activity is captured from the launch callback so the picker helper can reach its
        // shadow after the tab switch.
        launchConfiguredMainActivity().onActivity { activity = it }
        rule.onNodeWithTag("tab_vault").performClick()
        return activity
    }

    /**
     * Searches the unmerged tree, so tags on child nodes that merging would fold into a parent
     * still count; fails after 5000 ms if none appears.
     */
    private fun waitForTag(tag: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitUntilGone(tag: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
    }

    /** Clicks import and answers the picker with [bytes] behind a content URI; returns the picker intent. */
    private fun importThroughPicker(activity: MainActivity, bytes: ByteArray): Intent {
        rule.onNodeWithTag("vault_import_button").performClick()
        // Peeking reads the started picker intent without consuming it, and that same intent goes
        // back to receiveResult so the result is matched to the import request.
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        val uri = Uri.parse("content://com.example.test/picked")
        // Serves exactly the given bytes for the fake URI, so whatever the app reads from the
        // picked content is what the test passed in.
        shadowOf(testApp().contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        // Runs pending main-looper work so the result callback and anything it posts execute
        // before the repository is polled.
        shadowOf(Looper.getMainLooper()).idle()
        // Waits only for any item to exist, so callers must start with an empty vault to know the
        // new item is theirs.
        rule.waitUntil(5000) { vaultItems().isNotEmpty() }
        return picker
    }

    private fun typeNote(title: String, content: String) {
        rule.onNodeWithTag("vault_tab_notes").performClick()
        rule.onNodeWithTag("vault_new_note_button").performClick()
        // An empty title skips typing altogether, leaving the title field blank, which is the
        // default-title case.
        if (title.isNotEmpty()) rule.onNodeWithTag("note_title_input", useUnmergedTree = true).performTextInput(title)
        rule.onNodeWithTag("note_content_input", useUnmergedTree = true).performTextInput(content)
        rule.onNodeWithTag("note_save_button", useUnmergedTree = true).performClick()
        rule.waitUntil(5000) { vaultItems().isNotEmpty() }
    }

    @Test
    fun importedPhotoIsStoredEncryptedAndOpensAsImage() {
        // An 8 by 8 RGB image encoded as PNG gives real image bytes that the app can classify and
        // decode as a photo.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val activity = openVault()
        importThroughPicker(activity, png)

        val item = vaultItems().single()
        assertEquals(VaultItemType.PHOTO, item.itemType)
        // The stored file only has to differ from the plain PNG bytes, which shows the content was
        // not written as-is; no cipher is checked.
        assertFalse(File(item.encryptedFilePath).readBytes().contentEquals(png))
        waitForTag("vault_item_${item.id}")
        rule.onNodeWithTag("vault_item_${item.id}").performClick()
        waitForTag("vault_viewer_image")
    }

    @Test
    fun videosTabPicksAndStoresAVideo() {
        val activity = openVault()
        rule.onNodeWithTag("vault_tab_videos").performClick()
        // These bytes are not a real video, so the VIDEO type checked below comes from the tab the
        // import started on, not from the content.
        val picker = importThroughPicker(activity, byteArrayOf(1, 2, 3))

        assertEquals("video/*", picker.type)
        assertEquals(VaultItemType.VIDEO, vaultItems().single().itemType)
    }

    @Test
    fun noteTypedInDialogIsListedAndOpensWithItsText() {
        openVault()
        typeNote("Plans", "Meet at noon")

        val note = vaultItems().single()
        assertEquals("Plans", note.title)
        waitForTag("vault_item_${note.id}")
        rule.onNodeWithTag("vault_item_${note.id}").performClick()
        rule.waitUntil(5000) {
            // Requires one node with both the viewer tag and the note text, so the viewer must
            // show the stored text, not merely open.
            rule.onAllNodes(hasTestTag("vault_viewer_note") and hasText("Meet at noon"), useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun noteWithoutTitleGetsTheDefaultTitle() {
        openVault()
        typeNote("", "No title here")

        val note = vaultItems().single()
        // With no title typed, the saved note takes this fixed title, and the grid must show it as
        // text.
        assertEquals("Confidential Note", note.title)
        waitForTag("vault_item_${note.id}")
        rule.onNodeWithText("Confidential Note").assertExists()
    }

    @Test
    fun deleteInGridRemovesRowAndFile() {
        // The note is created directly through the repository before the UI starts, so only
        // deletion goes through the screen.
        runBlocking { testApp().repository.createSecretNote("Old", "gone soon") }
        val note = vaultItems().single()
        openVault()
        rule.onNodeWithTag("vault_tab_notes").performClick()
        waitForTag("vault_delete_${note.id}")
        rule.onNodeWithTag("vault_delete_${note.id}").performClick()

        // Both the repository row and the encrypted file must be gone; the path comes from the
        // item captured before deletion.
        rule.waitUntil(5000) { vaultItems().isEmpty() && !File(note.encryptedFilePath).exists() }
        waitUntilGone("vault_item_${note.id}")
    }

    @Test
    fun deleteInViewerClosesItAndRemovesTheItem() {
        runBlocking { testApp().repository.createSecretNote("Old", "gone soon") }
        val note = vaultItems().single()
        openVault()
        rule.onNodeWithTag("vault_tab_notes").performClick()
        waitForTag("vault_item_${note.id}")
        rule.onNodeWithTag("vault_item_${note.id}").performClick()
        rule.onNodeWithTag("vault_viewer_delete", useUnmergedTree = true).performClick()

        rule.waitUntil(5000) { vaultItems().isEmpty() && !File(note.encryptedFilePath).exists() }
        // The viewer must also close, shown by its note tag leaving the tree.
        waitUntilGone("vault_viewer_note")
    }
}

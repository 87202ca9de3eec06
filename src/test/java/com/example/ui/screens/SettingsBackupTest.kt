/*
 * Round-trips the settings screen's backup export and import through Robolectric's content
 * resolver. A single content URI is backed by an in-memory output stream for export and an input
 * stream for import. answerDocumentPicker hands that URI to the activity as the picker's result.
 * Outcomes are read from the latest toast after draining the main looper.
 */
package com.example.ui.screens

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.room.Room
import com.example.data.local.AppDatabase
import com.example.testApp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsBackupTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val backupUri = Uri.parse("content://documents/applock_backup.txt")

    private fun importFrom(content: ByteArray) {
        shadowOf(testApp().contentResolver).registerInputStream(backupUri, ByteArrayInputStream(content))
        rule.clickSetting("Import backup")
        rule.clickInDialog("Choose file")
    }

    @Test
    fun exportThenImportRestoresLockedAppsOnClearedDatabase() {
        val app = testApp()
        val chat = "com.example.chat"
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply { packageName = chat; applicationInfo = ApplicationInfo().apply { packageName = chat } }
        )
        runBlocking { app.repository.setAppLocked(chat, "Chat", isLocked = true) }
        val scenario = rule.openSettings()

        val written = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(backupUri, written)
        rule.clickSetting("Export encrypted backup")
        answerDocumentPicker(scenario, backupUri)
        rule.waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "Backup exported" }

        // A separate Room handle on applock.db deletes the row without going through the
        // repository, so the import has something to restore.
        val database = Room.databaseBuilder(app, AppDatabase::class.java, "applock.db").build()
        runBlocking { database.appLockDao().deleteApp(chat) }
        database.close()
        assertFalse(runBlocking { app.repository.isAppLocked(chat) })

        // The bytes the export wrote are fed back unchanged as the import file.
        importFrom(written.toByteArray())
        answerDocumentPicker(scenario, backupUri)
        rule.waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "Backup restored" }
        assertTrue(runBlocking { app.repository.isAppLocked(chat) })
    }

    @Test
    fun damagedBackupIsRefused() {
        val scenario = rule.openSettings()
        // Plain text is not a valid backup and must be refused with the damaged-file toast.
        importFrom("not a backup".toByteArray())
        answerDocumentPicker(scenario, backupUri)
        rule.waitOnMainLooper { ShadowToast.getTextOfLatestToast() == "Backup file is damaged or not from this device" }
    }
}

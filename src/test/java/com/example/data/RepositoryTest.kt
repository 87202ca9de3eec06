/*
 * Exercises the app's repository against the Robolectric application's database. It covers lock
 * status and the order of the installed-app list, encrypted vault files and notes, and encrypted
 * backup export and import. It also covers schedule and trusted-zone editing and the activity log.
 * Installed apps come from installLauncherApp, which registers launcher entries in Robolectric's
 * package manager. Each result is read once from the repository's flows with first().
 */
package com.example.data

import android.net.Uri
import androidx.room.Room
import com.example.data.local.AppDatabase
import com.example.data.local.entity.LockScheduleEntity
import com.example.data.local.entity.TrustedZoneEntity
import com.example.data.model.EventType
import com.example.data.model.VaultItemType
import com.example.data.repository.AppLockRepository
import com.example.data.security.CryptoManager
import com.example.installLauncherApp
import com.example.testApp
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val repository = testApp().repository

    @Test
    fun lockingIsStoredAndListedLockedFirstThenRecommendedThenByName() = runBlocking {
        installLauncherApp("org.zebra", "Zebra")
        installLauncherApp("org.bank", "My Bank")
        installLauncherApp("org.alpha", "alpha")
        repository.setAppLocked("org.zebra", "Zebra", true)
        assertEquals(listOf("org.zebra"), repository.lockedApps.first().filter { it.isLocked }.map { it.packageName })
        // Expected order: the locked app first, then org.bank ahead of alpha even though alpha
        // sorts first by name, which is the recommended-app rule the test name states.
        assertEquals(
            listOf("org.zebra", "org.bank", "org.alpha"),
            repository.allInstalledAppsWithStatus.first().map { it.packageName }
        )
        // The first entry is org.zebra, per the order just asserted; toggling it unlocks it and
        // leaves no locked app.
        val zebra = repository.allInstalledAppsWithStatus.first().first()
        repository.toggleLockStatus(zebra)
        assertFalse(repository.isAppLocked("org.zebra"))
        assertFalse(repository.allInstalledAppsWithStatus.first().any { it.isLocked })
    }

    @Test
    fun vaultFileAndNoteRoundTripEncryptedAndDeleteRemovesRowAndFile() = runBlocking {
        // 5000 bytes of varied content, so a copy left unencrypted would show up in the comparison
        // below.
        val plain = ByteArray(5000) { (it % 251).toByte() }
        val uri = Uri.parse("content://media/picked/photo.jpg")
        shadowOf(testApp().contentResolver).registerInputStream(uri, ByteArrayInputStream(plain))
        repository.importMediaToVault(uri, "", isVideo = false)
        val photo = repository.vaultItems.first().single()
        assertEquals("Secret Photo", photo.title)
        assertArrayEquals(plain, repository.decryptVaultItemBytes(photo))
        // The stored file must differ from the input, while decryption returns it byte for byte.
        assertFalse(File(photo.encryptedFilePath).readBytes().contentEquals(plain))

        repository.createSecretNote("Codes", "door 4711")
        val note = repository.vaultItems.first().first { it.itemType == VaultItemType.SECRET_NOTE }
        assertEquals("door 4711", repository.decryptSecretNote(note))
        assertFalse(File(note.encryptedFilePath).readText().contains("4711"))

        // Deleting removes both the database row and the encrypted file on disk; the note stays.
        repository.deleteVaultItem(photo)
        assertEquals(listOf(note.id), repository.vaultItems.first().map { it.id })
        assertFalse(File(photo.encryptedFilePath).exists())
    }

    @Test
    fun backupRestoresLockedAppsAndDamagedBackupChangesNothing() = runBlocking {
        installLauncherApp("org.chat", "Chat")
        repository.setAppLocked("org.chat", "Chat", true)
        val backup = repository.exportEncryptedBackup()
        // The exported text must not reveal the locked package name in plain form.
        assertFalse(backup.contains("org.chat"))

        val freshDatabase = Room.inMemoryDatabaseBuilder(testApp(), AppDatabase::class.java).build()
        // A second repository over an empty in-memory database but the same security preferences,
        // so restoring starts from no locked apps.
        val restored = AppLockRepository(testApp(), freshDatabase.appLockDao(), CryptoManager(), testApp().securityPreferences)
        // Replacing the last eight characters damages the data: the import reports false and, as
        // checked next, writes nothing.
        assertFalse(restored.importEncryptedBackup(backup.dropLast(8) + "AAAAAAA="))
        assertTrue(restored.lockedApps.first().isEmpty())
        assertTrue(restored.importEncryptedBackup(backup))
        assertTrue(restored.isAppLocked("org.chat"))
        freshDatabase.close()
    }

    @Test
    fun schedulesAndZonesAreEditedAndActionsAreLogged() = runBlocking {
        // Minutes from midnight: 1320 is 22:00 and 420 is 07:00, so the window runs past midnight;
        // 127 sets the seven low bits of the day mask.
        val id = repository.addSchedule(LockScheduleEntity(title = "Night", startMinutes = 1320, endMinutes = 420, daysOfWeekMask = 127))
        repository.updateSchedule(repository.lockSchedules.first().single().copy(title = "Late night"))
        assertEquals("Late night", repository.lockSchedules.first().single { it.id == id }.title)
        repository.deleteSchedule(repository.lockSchedules.first().single())
        assertTrue(repository.lockSchedules.first().isEmpty())

        repository.addTrustedZone(TrustedZoneEntity(name = "Home", type = "WIFI", identifier = "home-net"))
        repository.updateTrustedZone(repository.trustedZones.first().single().copy(isEnabled = false))
        assertFalse(repository.trustedZones.first().single().isEnabled)
        repository.deleteTrustedZone(repository.trustedZones.first().single())
        assertTrue(repository.trustedZones.first().isEmpty())

        repository.setAppLocked("org.mail", "Mail", true)
        repository.recordIntruder(null, "org.mail", "Mail", 3)
        val types = repository.activityLogs.first().map { it.eventType }
        // Locking an app is expected to log a settings change, and the intruder record its own
        // event.
        assertTrue(types.containsAll(listOf(EventType.SETTINGS_MODIFIED, EventType.INTRUDER_CAPTURED)))
    }
}

/*
 * Keeps the app-lock data layer in one class: it reads installed launcher apps from the package
 * manager, stores lock state, intruder captures, vault items, schedules, trusted zones and
 * activity logs through the DAO, and exposes the DAO's flows for observers. Most write paths end
 * by calling logActivity, so the activity log records lock changes, intruder captures, vault edits
 * and restores. Files live under filesDir in three folders (intruders, vault_encrypted,
 * vault_notes), and each one has a matching DAO row that stores its absolute path. Encryption of
 * vault items and backups goes through cryptoManager, and every suspend function switches to
 * Dispatchers.IO itself.
 */
package com.example.data.repository

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import com.example.data.local.dao.AppLockDao
import com.example.data.local.entity.ActivityLogEntity
import com.example.data.local.entity.IntruderLogEntity
import com.example.data.local.entity.LockScheduleEntity
import com.example.data.local.entity.LockedAppEntity
import com.example.data.local.entity.TrustedZoneEntity
import com.example.data.local.entity.VaultItemEntity
import com.example.data.model.AppInfoItem
import com.example.data.model.EventType
import com.example.data.model.Severity
import com.example.data.model.VaultItemType
import com.example.data.security.CryptoManager
import com.example.data.security.SecurityPreferences
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The context supplies the package manager, filesDir and content resolver. cryptoManager and
 * preferences are public, so other code can reach them through the repository.
 */
class AppLockRepository(
    private val context: Context,
    private val dao: AppLockDao,
    val cryptoManager: CryptoManager,
    val preferences: SecurityPreferences
) {
    /**
     * Cached once at construction and shared by the app scan, the label loading and the backup
     * export.
     */
    private val packageManager: PackageManager = context.packageManager

    // Flows observed directly from the DAO
    val lockedApps: Flow<List<LockedAppEntity>> = dao.getAllLockedApps()
    val activeLockedApps: Flow<List<LockedAppEntity>> = dao.getActiveLockedApps()
    val intruderLogs: Flow<List<IntruderLogEntity>> = dao.getAllIntruderLogs()
    val vaultItems: Flow<List<VaultItemEntity>> = dao.getAllVaultItems()
    val activityLogs: Flow<List<ActivityLogEntity>> = dao.getAllActivityLogs()
    val lockSchedules: Flow<List<LockScheduleEntity>> = dao.getAllSchedules()
    val trustedZones: Flow<List<TrustedZoneEntity>> = dao.getAllTrustedZones()

    // Recommended sensitive package names (e.g. social, chat, banking, galleries)
    private val recommendedPackages = setOf(
        "com.whatsapp",
        "com.instagram.android",
        "com.facebook.katana",
        "com.twitter.android",
        "com.snapchat.android",
        "com.google.android.apps.photos",
        "com.paypal.android.p2pmobile",
        "com.google.android.apps.walletnfcrel",
        "com.android.vending",
        "com.google.android.apps.messaging",
        "com.android.settings",
        "com.google.android.gm",
        "com.android.chrome"
    )

    /**
     * Scans activities that answer MAIN/LAUNCHER intents, so apps without a launcher entry never
     * appear. Every item comes back with isLocked = false, and lock state is added only by the
     * combined flow.
     */
    suspend fun getInstalledApplications(): List<AppInfoItem> = withContext(Dispatchers.IO) {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val rawApps = packageManager.queryIntentActivities(intent, 0)
        val thisPkg = context.packageName
        val seenPkgs = mutableSetOf<String>()
        val installedList = mutableListOf<AppInfoItem>()

        for (resolveInfo in rawApps) {
            val pkg = resolveInfo.activityInfo.packageName
            // One package can expose several launcher activities. The first one seen wins, and its
            // label is used. The app's own package is left out, so it can never be listed for
            // locking.
            if (pkg == thisPkg || seenPkgs.contains(pkg)) continue
            seenPkgs.add(pkg)

            val label = resolveInfo.loadLabel(packageManager).toString()
            // Tests the FLAG_SYSTEM bit in the application flags. Any non-zero result marks the
            // app as system.
            val isSystem = (resolveInfo.activityInfo.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
            
            // An app is recommended if its package is in the fixed set or its label contains one
            // of five words, ignoring case. For example, "My Bank App" matches "Bank", and so does
            // "Bankroll".
            val isRecommended = recommendedPackages.contains(pkg) || 
                    label.contains("Gallery", ignoreCase = true) ||
                    label.contains("Photos", ignoreCase = true) ||
                    label.contains("Bank", ignoreCase = true) ||
                    label.contains("Settings", ignoreCase = true) ||
                    label.contains("Messages", ignoreCase = true)

            // Recommended outranks system. A system app labelled "Settings" lands in "Sensitive &
            // Social", and only unrecommended system apps get "System Tools".
            val category = if (isRecommended) "Sensitive & Social" else if (isSystem) "System Tools" else "Applications"

            installedList.add(
                AppInfoItem(
                    packageName = pkg,
                    appName = label,
                    isLocked = false, // Read lock states in merge
                    isRecommended = isRecommended,
                    isSystemApp = isSystem,
                    category = category
                )
            )
        }
        
        // Return list with lock statuses combined later
        return@withContext installedList
    }

    /**
     * Re-emits whenever the locked-app table changes, but the installed-app scan runs once per
     * collection, because the inner flow emits a single time. Apps installed later only appear
     * after a new collector subscribes. The result puts locked apps first, then recommended ones,
     * then sorts by name.
     */
    val allInstalledAppsWithStatus: Flow<List<AppInfoItem>> = lockedApps.combine(
        flow { emit(getInstalledApplications()) }
    ) { locked, installed ->
        AllInstalledAppsWithStatusTransform(locked, installed).transform()
    }.flowOn(Dispatchers.IO)

    /**
     * Hands the item and this repository to ToggleLockStatus and returns its Long result
     * unchanged.
     */
    suspend fun toggleLockStatus(app: AppInfoItem): Long = withContext(Dispatchers.IO) {
        ToggleLockStatus(app, this@AppLockRepository).toggle()
    }

    /**
     * Behaves as an upsert. For an existing row only the lock flag changes, so appName, category
     * and hideNotification are applied only when a new row is inserted.
     */
    suspend fun setAppLocked(
        packageName: String,
        appName: String = "App",
        isLocked: Boolean,
        category: String = "Applications",
        hideNotification: Boolean = false
    ) = withContext(Dispatchers.IO) {
        val existing = dao.getLockedApp(packageName)
        if (existing != null) {
            dao.updateLockStatus(packageName, isLocked)
        } else {
            dao.insertOrUpdateApp(
                LockedAppEntity(
                    packageName = packageName,
                    appName = appName,
                    isLocked = isLocked,
                    category = category,
                    hideNotification = hideNotification
                )
            )
        }
        
        // The message uses the appName argument, which defaults to "App" when callers pass only a
        // package name.
        val msg = if (isLocked) "Locked app: $appName" else "Unlocked app: $appName"
        logActivity(EventType.SETTINGS_MODIFIED, msg, packageName, Severity.INFO)
    }

    /**
     * Rescans launcher apps and writes one entity per app. Rows for packages missing from that
     * scan are not touched, so they keep their previous lock state.
     */
    suspend fun setAllAppsLocked(lock: Boolean) = withContext(Dispatchers.IO) {
        val allApps = getInstalledApplications()
        val entities = allApps.map { app ->
            LockedAppEntity(
                packageName = app.packageName,
                appName = app.appName,
                isLocked = lock,
                category = app.category
            )
        }
        // Each entity is built without a notification setting, so whatever the entity's default is
        // replaces any stored hideNotification value.
        dao.insertAllApps(entities)
        
        // This bulk change is logged as WARNING, unlike single-app changes, which are logged as
        // INFO.
        val msg = if (lock) "One-tap: Locked all applications" else "One-tap: Unlocked all applications"
        logActivity(EventType.SETTINGS_MODIFIED, msg, severity = Severity.WARNING)
    }

    suspend fun toggleNotificationPrivacy(packageName: String, hide: Boolean): Unit = withContext(Dispatchers.IO) {
        dao.updateNotificationPrivacy(packageName, hide)
    }

    /**
     * A package with no row counts as unlocked.
     */
    suspend fun isAppLocked(packageName: String): Boolean = withContext(Dispatchers.IO) {
        val app = dao.getLockedApp(packageName)
        return@withContext app?.isLocked ?: false
    }

    // Intruder photographs logic
    suspend fun recordIntruder(
        photoBitmap: Bitmap?,
        attemptedPkg: String = context.packageName,
        attemptedAppName: String = "AppLock",
        attemptsCount: Int = preferences.consecutiveFailedAttempts
    ) = withContext(Dispatchers.IO) {
        // mkdirs returns false when the folder already exists. Its result is ignored, so repeated
        // captures reuse the folder.
        val folder = File(context.filesDir, "intruders")
        folder.mkdirs()
        val filename = "intruder_${System.currentTimeMillis()}.jpg"
        val file = File(folder, filename)

        // A real photo is compressed to JPEG at quality 85, the same setting the placeholder uses.
        if (photoBitmap != null) {
            FileOutputStream(file).use { out ->
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            }
        } else {
            // Write a generated placeholder snapshot when no photo was supplied
            createPlaceholderIntruderBitmap(file, attemptedAppName, attemptsCount)
        }

        // This timestamp is taken after the file is written, so it can be a few milliseconds later
        // than the one in the filename.
        val timestamp = System.currentTimeMillis()
        dao.insertIntruderLog(
            IntruderLogEntity(
                capturedTimestamp = timestamp,
                photoPath = file.absolutePath,
                attemptedAppPackage = attemptedPkg,
                attemptedAppName = attemptedAppName,
                failedAttemptsCount = attemptsCount
            )
        )

        val desc = "Intruder detected! Failed $attemptsCount times attempting $attemptedAppName"
        logActivity(EventType.INTRUDER_CAPTURED, desc, attemptedPkg, Severity.ALERT)
    }

    /**
     * Draws onto a 480x480 ARGB bitmap in painter's order, so later shapes cover earlier ones.
     * With Align.CENTER, every text is centred on x = 240, and each y value is a text baseline.
     */
    private fun createPlaceholderIntruderBitmap(destination: File, attemptedAppName: String, attempts: Int) {
        val width = 480
        val height = 480
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            isAntiAlias = true
        }

        // Clean tech dark background
        paint.color = android.graphics.Color.parseColor("#0F172A") // slate-900
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // Red header banner
        paint.color = android.graphics.Color.parseColor("#EF4444") // Intruder Red
        canvas.drawRect(0f, 0f, width.toFloat(), 72f, paint)
        
        paint.color = android.graphics.Color.WHITE
        paint.textSize = 24f
        paint.isFakeBoldText = true
        paint.textAlign = Paint.Align.CENTER
        // A baseline at y 46 keeps the 24px title inside the 72px banner drawn just before it.
        canvas.drawText("⚠️ INTRUDER DETECTED", width / 2f, 46f, paint)

        // Draw iris/eye shadow avatar
        paint.color = android.graphics.Color.parseColor("#1E293B")
        // Three circles share the centre (240, 180) with radii 70, 46 and 16. They are drawn
        // largest first so each smaller disc stays visible.
        canvas.drawCircle(width / 2f, 180f, 70f, paint)
        paint.color = android.graphics.Color.parseColor("#334155")
        canvas.drawCircle(width / 2f, 180f, 46f, paint)
        paint.color = android.graphics.Color.parseColor("#EF4444")
        canvas.drawCircle(width / 2f, 180f, 16f, paint)

        // Meta info
        paint.color = android.graphics.Color.WHITE
        paint.textSize = 22f
        paint.isFakeBoldText = true
        canvas.drawText("Target: $attemptedAppName", width / 2f, 290f, paint)

        paint.color = android.graphics.Color.parseColor("#F59E0B")
        paint.textSize = 18f
        paint.isFakeBoldText = false
        canvas.drawText("Failed Attempts: $attempts", width / 2f, 328f, paint)

        // The date is formatted in the device's default locale at drawing time, not from the log's
        // timestamp.
        val fmt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
        val dateTxt = fmt.format(java.util.Date())
        paint.color = android.graphics.Color.parseColor("#94A3B8")
        paint.textSize = 15f
        canvas.drawText("Timestamp: $dateTxt", width / 2f, 364f, paint)

        paint.color = android.graphics.Color.parseColor("#64748B")
        paint.textSize = 13f
        canvas.drawText("Front-Camera Security Snapshot", width / 2f, 410f, paint)

        FileOutputStream(destination).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        }
    }

    /**
     * The DB row goes first. runCatching wraps only the file removal, so an exception becomes
     * Result.failure, and a file that is already gone gives Result.success(false).
     */
    suspend fun deleteIntruderLog(id: Long, photoPath: String): Result<Boolean> = withContext(Dispatchers.IO) {
        dao.deleteIntruderLog(id)
        runCatching {
            File(photoPath).delete()
        }
    }

    /**
     * Removes the whole intruders folder, placeholders included. deleteRecursively reports false
     * if any entry could not be removed.
     */
    suspend fun clearAllIntruderLogs(): Result<Boolean> = withContext(Dispatchers.IO) {
        dao.clearAllIntruderLogs()
        runCatching {
            File(context.filesDir, "intruders").deleteRecursively()
        }
    }

    // Vault - Secure Media Management
    suspend fun importMediaToVault(uri: Uri, title: String, isVideo: Boolean): Unit = withContext(Dispatchers.IO) {
        // The millisecond filename and the extension chosen by isVideo decide the stored name. For
        // example, a video imported at 1700000000000 becomes item_1700000000000.enc_mp4.
        val destDir = File(context.filesDir, "vault_encrypted")
        destDir.mkdirs()
        val filename = "item_${System.currentTimeMillis()}.${if (isVideo) "enc_mp4" else "enc_jpg"}"
        val destFile = File(destDir, filename)

        // If the resolver returns no stream, nothing is written and no vault row is inserted.
        context.contentResolver.openInputStream(uri)?.use { input ->
            cryptoManager.encryptToFile(input, destFile)
        } ?: return@withContext

        // The type is chosen only from the isVideo flag, not from the stream's content.
        val type = if (isVideo) VaultItemType.VIDEO else VaultItemType.PHOTO
        // fileSize is the length of the encrypted file on disk, not of the source media. A blank
        // title is replaced by a type-specific default.
        dao.insertVaultItem(
            VaultItemEntity(
                title = title.ifBlank { if (isVideo) "Secure Video" else "Secret Photo" },
                itemType = type,
                encryptedFilePath = destFile.absolutePath,
                originalFileName = uri.lastPathSegment ?: "media",
                fileSize = destFile.length()
            )
        )
        logActivity(EventType.VAULT_ACCESSED, "Encrypted new ${type.name.lowercase()} with AES-256 in Secure Vault", severity = Severity.INFO)
    }

    /**
     * Each note gets its own file in vault_notes, named by the current millisecond.
     */
    suspend fun createSecretNote(title: String, content: String) = withContext(Dispatchers.IO) {
        val destDir = File(context.filesDir, "vault_notes")
        destDir.mkdirs()
        val filename = "note_${System.currentTimeMillis()}.enc"
        val destFile = File(destDir, filename)
        
        // The same ciphertext is written to the file and kept inline in the row. decryptSecretNote
        // prefers the inline copy and reads the file only when noteContent is empty.
        val encrypted = cryptoManager.encryptString(content)
        // writeText uses UTF-8 by default.
        destFile.writeText(encrypted)

        dao.insertVaultItem(
            VaultItemEntity(
                title = title.ifBlank { "Confidential Note" },
                itemType = VaultItemType.SECRET_NOTE,
                encryptedFilePath = destFile.absolutePath,
                fileSize = destFile.length(),
                noteContent = encrypted
            )
        )
        // The log uses the raw title, so a blank title appears empty here even though the row
        // stores "Confidential Note".
        logActivity(EventType.VAULT_ACCESSED, "Created encrypted note '$title' in Secure Vault", severity = Severity.INFO)
    }

    /**
     * Returns null for notes, for missing files and for files that cannot be decrypted. The whole
     * plaintext is held in memory, so large videos cost their full size in RAM.
     */
    suspend fun decryptVaultItemBytes(item: VaultItemEntity): ByteArray? = withContext(Dispatchers.IO) {
        // Notes are rejected before any decryption, so callers must route them to
        // decryptSecretNote.
        if (item.itemType == VaultItemType.SECRET_NOTE) {
            return@withContext null
        }
        DecryptVaultItemBytes(item, this@AppLockRepository).decrypt()
    }

    suspend fun decryptSecretNote(item: VaultItemEntity): String = withContext(Dispatchers.IO) {
        // Items that are not notes return an empty string and never reach DecryptSecretNote.
        if (item.itemType != VaultItemType.SECRET_NOTE) return@withContext ""
        return@withContext DecryptSecretNote(item, this@AppLockRepository).decrypt()
    }

    /**
     * The row is deleted before the file. A failed file deletion is swallowed by runCatching, and
     * the log entry is still written.
     */
    suspend fun deleteVaultItem(item: VaultItemEntity) = withContext(Dispatchers.IO) {
        dao.deleteVaultItem(item)
        runCatching {
            File(item.encryptedFilePath).delete()
        }
        logActivity(EventType.VAULT_ACCESSED, "Deleted item '${item.title}' from Vault", severity = Severity.INFO)
    }

    // Activity Log operations
    suspend fun logActivity(
        type: EventType,
        message: String,
        targetAppPackage: String = "",
        severity: Severity = Severity.INFO
    ) = withContext(Dispatchers.IO) {
        dao.insertActivityLog(
            ActivityLogEntity(
                eventType = type,
                description = message,
                packageName = targetAppPackage,
                severity = severity
            )
        )
    }

    suspend fun clearActivityLogs(): Unit = withContext(Dispatchers.IO) {
        dao.clearActivityLogs()
    }

    // Schedule and Rules APIs
    suspend fun addSchedule(schedule: LockScheduleEntity) = withContext(Dispatchers.IO) {
        // Returns whatever insertSchedule returns. Updates and deletes return Unit.
        return@withContext dao.insertSchedule(schedule)
    }

    suspend fun updateSchedule(schedule: LockScheduleEntity): Unit = withContext(Dispatchers.IO) {
        dao.updateSchedule(schedule)
    }

    suspend fun deleteSchedule(schedule: LockScheduleEntity): Unit = withContext(Dispatchers.IO) {
        dao.deleteSchedule(schedule)
    }

    suspend fun addTrustedZone(zone: TrustedZoneEntity) = withContext(Dispatchers.IO) {
        return@withContext dao.insertTrustedZone(zone)
    }

    suspend fun updateTrustedZone(zone: TrustedZoneEntity): Unit = withContext(Dispatchers.IO) {
        dao.updateTrustedZone(zone)
    }

    suspend fun deleteTrustedZone(zone: TrustedZoneEntity): Unit = withContext(Dispatchers.IO) {
        dao.deleteTrustedZone(zone)
    }

    // Backup / Restore APIs
    suspend fun exportEncryptedBackup(): String = withContext(Dispatchers.IO) {
        val backupObj = JSONObject()
        backupObj.put("version", 1)
        backupObj.put("timestamp", System.currentTimeMillis())
        backupObj.put("authType", preferences.authType.value.name)
        backupObj.put("biometric", preferences.biometricEnabled.value)
        backupObj.put("intruderThreshold", preferences.intruderThreshold.value)
        backupObj.put("scrambleKeypad", preferences.scrambleKeypad.value)
        backupObj.put("lockTheme", preferences.lockTheme.value.id)

        // Export locked apps
        val applicationsArray = JSONArray()
        // Unlike getInstalledApplications, this lists every installed package, not only launcher
        // apps. It does one DAO lookup per package. Locked rows for packages that are no longer
        // installed are not exported.
        val installedList = packageManager.getInstalledApplications(0)
        for (pkgInfo in installedList) {
            val isLocked = dao.getLockedApp(pkgInfo.packageName)?.isLocked ?: false
            if (isLocked) {
                val appObj = JSONObject()
                appObj.put("pkg", pkgInfo.packageName)
                appObj.put("name", pkgInfo.loadLabel(packageManager).toString())
                applicationsArray.put(appObj)
            }
        }
        backupObj.put("lockedApps", applicationsArray)

        // Final Encryption
        val jsonStr = backupObj.toString()
        // The whole JSON document becomes one encrypted string, so the backup can only be read
        // back through cryptoManager.decryptString.
        val encryptedBlob = cryptoManager.encryptString(jsonStr)
        return@withContext encryptedBlob
    }

    suspend fun importEncryptedBackup(encryptedBackup: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val decryptedJson = cryptoManager.decryptString(encryptedBackup)
            // An empty decryption result is treated as an unusable backup, and nothing is written.
            if (decryptedJson.isEmpty()) return@withContext false

            val root = JSONObject(decryptedJson)
            // optJSONArray yields null when the key is absent, so a backup without lockedApps
            // still succeeds and is logged.
            val lockedApps = root.optJSONArray("lockedApps")
            if (lockedApps != null) {
                for (i in 0 until lockedApps.length()) {
                    // getJSONObject and getString throw when an entry or key is missing. That ends
                    // the loop in the catch block, and rows already inserted for earlier entries
                    // stay.
                    val appObj = lockedApps.getJSONObject(i)
                    val pkg = appObj.getString("pkg")
                    val name = appObj.getString("name")
                    // Restored rows set only package, name and lock flag. Category and
                    // notification privacy take the entity's defaults and replace any stored
                    // values.
                    dao.insertOrUpdateApp(
                        LockedAppEntity(
                            packageName = pkg,
                            appName = name,
                            isLocked = true
                        )
                    )
                }
            }
            
            logActivity(EventType.SETTINGS_MODIFIED, "Restored security configuration from encrypted backup", severity = Severity.INFO)
            return@withContext true
        } catch (e: Exception) {
            // Any exception, whether from decryption, JSON parsing or the DAO, returns false and
            // writes no activity log.
            return@withContext false
        }
    }
}

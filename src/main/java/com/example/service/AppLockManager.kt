package com.example.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.example.ui.lock.LockScreenActivity
import java.util.concurrent.ConcurrentHashMap

/**
 * Decides when a locked app that comes to the front needs the lock screen. An unlocked app stays
 * open while it is in front; once it leaves, it relocks after the auto-lock timeout.
 */
object AppLockManager {
    @Volatile
    private var lockScreenActive = false

    @Volatile
    private var foregroundUnlockedPackage: String? = null

    private val leftForegroundAt = ConcurrentHashMap<String, Long>()

    fun setLockScreenActive(active: Boolean) {
        lockScreenActive = active
    }

    fun markUnlocked(packageName: String) {
        foregroundUnlockedPackage = packageName
        leftForegroundAt.remove(packageName)
    }

    /** Called for every package that comes to the front; true when the lock screen must show. */
    fun shouldShowLock(packageName: String, isLocked: Boolean, timeoutSeconds: Int, now: Long = System.currentTimeMillis()): Boolean {
        if (packageName == foregroundUnlockedPackage) return false
        foregroundUnlockedPackage?.let { leftForegroundAt[it] = now }
        foregroundUnlockedPackage = null
        if (!isLocked || lockScreenActive) return false
        val leftAt = leftForegroundAt[packageName]
        if (leftAt != null && now - leftAt < timeoutSeconds * 1000L) {
            markUnlocked(packageName)
            return false
        }
        return true
    }

    fun showLockScreen(context: Context, packageName: String, appName: String) {
        val intent = Intent(context, LockScreenActivity::class.java)
            .putExtra(LockScreenActivity.EXTRA_TARGET_APP, appName)
            .putExtra(LockScreenActivity.EXTRA_TARGET_PKG, packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        context.startActivity(intent)
    }

    fun launchProtectedApp(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Protection is active while the accessibility service is enabled in the system settings. */
    fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        val component = ComponentName(context, AppLockAccessibilityService::class.java)
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == component }
    }
}

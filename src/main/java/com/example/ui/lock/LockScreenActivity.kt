/*
 * Shows the lock UI over a target app, taking its display name and package from intent extras. The
 * activity keeps the current intent in Compose state, so a new intent delivered through
 * onNewIntent recomposes the content for the new target. Pressing back sends the user to the home
 * screen instead of dismissing the lock. A successful unlock marks the package unlocked in
 * AppLockManager and finishes without animation. onStart and onStop raise and clear the manager's
 * lock-screen-active flag while the activity is visible.
 */
package com.example.ui.lock

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.AppLockApplication
import com.example.service.AppLockManager
import com.example.ui.theme.AppLockTheme

class LockScreenActivity : FragmentActivity() {

    companion object {
        const val EXTRA_TARGET_APP = "extra_target_app"
        const val EXTRA_TARGET_PKG = "extra_target_pkg"
    }

    // singleTask: a lock screen brought back for another app reads that app's intent.
    private var lockIntent by mutableStateOf(Intent())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Set before setContent so the first composition already reads the launching intent's
        // extras.
        lockIntent = intent

        val app = application as AppLockApplication

        // Prevent back button escaping lock
        onBackPressedDispatcher.addCallback(this) {
            // Redirect to home screen
            val intent = Intent(Intent.ACTION_MAIN)
            // Starting home and finishing replaces the default back behaviour, so back never
            // simply pops this activity to reveal what lies beneath it.
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }

        setContent {
            // Missing extras fall back to "AppLock" for the name and an empty package; an empty
            // package later skips markUnlocked.
            val targetAppName = lockIntent.getStringExtra(EXTRA_TARGET_APP) ?: "AppLock"
            val targetPkg = lockIntent.getStringExtra(EXTRA_TARGET_PKG) ?: ""
            // Collected with lifecycle awareness, so preference changes made while the screen is
            // shown recompose it.
            val themeMode by app.securityPreferences.appThemeMode.collectAsStateWithLifecycle()
            val lockTheme by app.securityPreferences.lockTheme.collectAsStateWithLifecycle()
            AppLockTheme(mode = themeMode) {
                // The lock theme chosen in settings colours the lock screen.
                val colors = MaterialTheme.colorScheme.copy(
                    primary = Color(lockTheme.primaryHex),
                    background = Color(lockTheme.bgHex),
                    surface = Color(lockTheme.bgHex),
                    onBackground = Color.White,
                    onSurface = Color.White,
                    onSurfaceVariant = Color(0xFFCBD5E1)
                )
                // The copied scheme keeps the rest of AppLockTheme's colours, and the on-colours
                // are fixed light values whatever theme mode is chosen.
                MaterialTheme(colorScheme = colors) {
                    Surface(modifier = Modifier.fillMaxSize()) {
                        // Keying on the package discards any state remembered inside
                        // LockScreenContent when a new intent names a different app.
                        key(targetPkg) {
                            LockScreenContent(
                                targetAppName = targetAppName,
                                targetPackageName = targetPkg,
                                repository = app.repository,
                                securityPreferences = app.securityPreferences,
                                onUnlocked = remember(targetPkg, this@LockScreenActivity) {
                                    {
                                        // An empty package, from a missing extra, finishes the
                                        // lock screen without marking anything unlocked.
                                        if (targetPkg.isNotEmpty()) {
                                            AppLockManager.markUnlocked(targetPkg)
                                        }
                                        finish()
                                        // Called right after finish to suppress the exit
                                        // animation.
                                        overridePendingTransition(0, 0) // Disable transition animation
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current, and writing lockIntent triggers recomposition with
        // the new extras.
        setIntent(intent)
        lockIntent = intent
    }

    override fun onStart() {
        super.onStart()
        // Mark lock screen active state in the manager
        AppLockManager.setLockScreenActive(true)
    }

    override fun onStop() {
        super.onStop()
        // Cleared here, not in onUnlock, so the flag resets however the lock screen is left,
        // including Home and the back path.
        AppLockManager.setLockScreenActive(false)
    }
}

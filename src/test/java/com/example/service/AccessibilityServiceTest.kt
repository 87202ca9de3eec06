package com.example.service

import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import com.example.testApp
import com.example.ui.lock.LockScreenActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccessibilityServiceTest {
    private val service = Robolectric.setupService(AppLockAccessibilityService::class.java)
    private val started = shadowOf(testApp())

    private fun bringToFront(pkg: String) {
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })
        // The lock state is read on the IO dispatcher, then the result comes back to the main thread.
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun lockedAppInFrontStartsLockScreenUnlessUnlockedOrWithinTimeout() {
        // The manager lives for the process; a lock screen left over from another test must not count.
        AppLockManager.setLockScreenActive(false)
        runBlocking {
            testApp().repository.setAppLocked("org.chat", "Chat", true)
            testApp().repository.setAppLocked("org.news", "News", false)
        }
        testApp().securityPreferences.setAutoLockTimeoutSeconds(60)

        bringToFront("org.news")
        assertNull(started.nextStartedActivity)

        bringToFront("org.chat")
        val intent = started.nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, intent.component?.className)
        assertEquals("org.chat", intent.getStringExtra(LockScreenActivity.EXTRA_TARGET_PKG))
        assertEquals("org.chat", intent.getStringExtra(LockScreenActivity.EXTRA_TARGET_APP))

        AppLockManager.markUnlocked("org.chat")
        bringToFront("org.chat")
        bringToFront("org.news")
        bringToFront("org.chat")
        assertNull(started.nextStartedActivity)
    }
}

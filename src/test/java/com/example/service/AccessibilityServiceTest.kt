/*
 * Drives the accessibility service with window-change events and watches which activities the
 * application is asked to start. A locked app in front starts the lock screen with its package in
 * both extras, and an unlocked app starts nothing. An app just marked unlocked is let through
 * again while the 60-second timeout runs, even after another app was in front.
 */
package com.example.service

import com.example.bringToFront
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
    /**
     * The application's shadow records each activity start; nextStartedActivity takes them off one
     * at a time and gives null when none is left.
     */
    private val started = shadowOf(testApp())

    @Test
    fun lockedAppInFrontStartsLockScreenUnlessUnlockedOrWithinTimeout() {
        // The manager lives for the process; a lock screen left over from another test must not count.
        AppLockManager.setLockScreenActive(false)
        runBlocking {
            testApp().repository.setAppLocked("org.chat", "Chat", true)
            testApp().repository.setAppLocked("org.news", "News", false)
        }
        testApp().securityPreferences.setAutoLockTimeoutSeconds(60)

        service.bringToFront("org.news")
        assertNull(started.nextStartedActivity)

        service.bringToFront("org.chat")
        val intent = started.nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, intent.component?.className)
        assertEquals("org.chat", intent.getStringExtra(LockScreenActivity.EXTRA_TARGET_PKG))
        assertEquals("org.chat", intent.getStringExtra(LockScreenActivity.EXTRA_TARGET_APP))

        AppLockManager.markUnlocked("org.chat")
        service.bringToFront("org.chat")
        service.bringToFront("org.news")
        service.bringToFront("org.chat")
        // None of the three events after unlocking started anything: org.news is unlocked and
        // org.chat is within its timeout.
        assertNull(started.nextStartedActivity)
    }
}

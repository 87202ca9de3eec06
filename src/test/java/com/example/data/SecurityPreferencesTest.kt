/*
 * Checks the credential and recovery parts of SecurityPreferences. A wrong entry is rejected and
 * counted, and a right one resets the count. The security answer matches regardless of case and
 * surrounding spaces. The recovery email is stored encrypted, yet a new instance reads it back.
 */
package com.example.data

import com.example.data.security.SecurityPreferences
import com.example.testApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityPreferencesTest {
    private val preferences = testApp().securityPreferences

    @Test
    fun onlyTheSetCredentialAndAnswerAreAccepted() {
        preferences.setPin("2580")
        assertFalse(preferences.verifyCredential("1234"))
        assertFalse(preferences.verifyCredential("2581"))
        // Two wrong entries in a row give a count of two; the right one below clears it.
        assertEquals(2, preferences.consecutiveFailedAttempts)
        assertTrue(preferences.verifyCredential("2580"))
        assertEquals(0, preferences.consecutiveFailedAttempts)

        assertFalse(preferences.verifySecurityAnswer("anything"))
        // Saved with spaces and capitals, then matched by a lower-case answer without them.
        preferences.saveSecurityAnswer(" Blue Falcon ")
        assertTrue(preferences.verifySecurityAnswer("blue falcon"))
        assertFalse(preferences.verifySecurityAnswer("red falcon"))
    }

    @Test
    fun recoveryEmailIsStoredEncryptedAndReadBackAfterRestart() {
        preferences.setRecoveryEmail("owner@example.org")
        val stored = testApp().getSharedPreferences("applock_security_prefs", 0).getString("key_rec_email", "")!!
        assertFalse(stored.contains("owner"))
        // A new SecurityPreferences reads the same stored preferences, as after a restart.
        assertEquals("owner@example.org", SecurityPreferences(testApp()).recoveryEmail.value)
    }
}

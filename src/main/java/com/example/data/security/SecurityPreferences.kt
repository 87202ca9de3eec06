/*
 * Keeps the app lock's settings and secrets in one private SharedPreferences file, and mirrors
 * most settings in a StateFlow so observers see changes at once. Each flow is seeded from prefs
 * when the object is built. Most setters write prefs with apply() and then set the flow, so
 * in-memory readers never wait on the disk write. Credentials and security answers are stored only
 * as hashes from CryptoManager and are checked by hashing the input and comparing strings. The
 * recovery email is stored encrypted and exposed decrypted, and a failed-attempt counter lives
 * only in memory, shared by the credential and answer checks.
 */
package com.example.data.security

import android.content.Context
import android.content.SharedPreferences
import com.example.data.model.AppThemeMode
import com.example.data.model.AuthType
import com.example.data.model.DisguiseType
import com.example.data.model.LockTheme
import com.example.util.DisguiseManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Storage for security settings using SharedPreferences.
 * Stores the user's credential as a hash string.
 */
class SecurityPreferences(
    private val context: Context,
    private val cryptoManager: CryptoManager = CryptoManager()
) {
    /**
     * Declared before every flow because Kotlin runs property initializers in textual order and
     * each flow below reads prefs while initializing; moving this lower would leave prefs
     * uninitialized when they run.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _authType = MutableStateFlow(loadAuthType())
    val authType: StateFlow<AuthType> = _authType.asStateFlow()

    private val _isConfigured = MutableStateFlow(prefs.getBoolean(KEY_IS_CONFIGURED, false))
    val isConfigured: StateFlow<Boolean> = _isConfigured.asStateFlow()

    private val _biometricEnabled = MutableStateFlow(prefs.getBoolean(KEY_BIOMETRIC_ENABLED, true))
    val biometricEnabled: StateFlow<Boolean> = _biometricEnabled.asStateFlow()

    private val _faceUnlockEnabled = MutableStateFlow(prefs.getBoolean(KEY_FACE_UNLOCK_ENABLED, false))
    val faceUnlockEnabled: StateFlow<Boolean> = _faceUnlockEnabled.asStateFlow()

    private val _intruderSelfieEnabled = MutableStateFlow(prefs.getBoolean(KEY_INTRUDER_ENABLED, true))
    val intruderSelfieEnabled: StateFlow<Boolean> = _intruderSelfieEnabled.asStateFlow()

    private val _intruderThreshold = MutableStateFlow(prefs.getInt(KEY_INTRUDER_THRESHOLD, 3))
    val intruderThreshold: StateFlow<Int> = _intruderThreshold.asStateFlow()

    private val _disguiseType = MutableStateFlow(loadDisguiseType())
    val disguiseType: StateFlow<DisguiseType> = _disguiseType.asStateFlow()

    private val _antiUninstallEnabled = MutableStateFlow(prefs.getBoolean(KEY_ANTI_UNINSTALL, false))
    val antiUninstallEnabled: StateFlow<Boolean> = _antiUninstallEnabled.asStateFlow()

    private val _scrambleKeypad = MutableStateFlow(prefs.getBoolean(KEY_SCRAMBLE_KEYPAD, false))
    val scrambleKeypad: StateFlow<Boolean> = _scrambleKeypad.asStateFlow()

    private val _stealthPattern = MutableStateFlow(prefs.getBoolean(KEY_STEALTH_PATTERN, false))
    val stealthPattern: StateFlow<Boolean> = _stealthPattern.asStateFlow()

    private val _notificationPrivacy = MutableStateFlow(prefs.getBoolean(KEY_NOTIFICATION_PRIVACY, true))
    val notificationPrivacy: StateFlow<Boolean> = _notificationPrivacy.asStateFlow()

    private val _lockTheme = MutableStateFlow(loadLockTheme())
    val lockTheme: StateFlow<LockTheme> = _lockTheme.asStateFlow()

    private val _themeMode = MutableStateFlow(prefs.getString(KEY_THEME_MODE, "SYSTEM") ?: "SYSTEM")
    val themeMode: StateFlow<String> = _themeMode.asStateFlow()

    private val _appThemeMode = MutableStateFlow(loadAppThemeMode())
    val appThemeMode: StateFlow<AppThemeMode> = _appThemeMode.asStateFlow()

    private val _isPremium = MutableStateFlow(true)
    val isPremium: StateFlow<Boolean> = _isPremium.asStateFlow()

    private val _lockDelay = MutableStateFlow(prefs.getInt(KEY_LOCK_DELAY, 0))
    val lockDelay: StateFlow<Int> = _lockDelay.asStateFlow()

    /**
     * Falls back to the stored minutes-based lock delay times 60 when no seconds value exists,
     * e.g. a stored delay of 2 with no seconds key yields 120.
     */
    private val _autoLockTimeoutSeconds = MutableStateFlow(
        prefs.getInt(KEY_AUTOLOCK_TIMEOUT_SECONDS, prefs.getInt(KEY_LOCK_DELAY, 0) * 60)
    )
    val autoLockTimeoutSeconds: StateFlow<Int> = _autoLockTimeoutSeconds.asStateFlow()

    private val _recoveryEmail = MutableStateFlow(loadRecoveryEmail())
    val recoveryEmail: StateFlow<String> = _recoveryEmail.asStateFlow()

    private val _securityQuestion = MutableStateFlow(prefs.getString(KEY_SECURITY_QUESTION_TEXT, "What was the name of your first school?") ?: "What was the name of your first school?")
    val securityQuestion: StateFlow<String> = _securityQuestion.asStateFlow()

    /**
     * Not persisted, so every new instance starts at 0; raised by failed credential and answer
     * checks, cleared by a successful credential check, setCredential or resetFailedAttempts.
     */
    var consecutiveFailedAttempts: Int = 0
        private set

    /**
     * valueOf throws for any stored name that matches no enum constant, so an unknown string falls
     * back to PIN instead of crashing construction.
     */
    private fun loadAuthType(): AuthType {
        val typeName = prefs.getString(KEY_AUTH_TYPE, AuthType.PIN.name) ?: AuthType.PIN.name
        return try {
            AuthType.valueOf(typeName)
        } catch (e: Throwable) {
            AuthType.PIN
        }
    }

    private fun loadDisguiseType(): DisguiseType {
        val typeName = prefs.getString(KEY_DISGUISE_TYPE, DisguiseType.NONE.name) ?: DisguiseType.NONE.name
        return try {
            DisguiseType.valueOf(typeName)
        } catch (e: Throwable) {
            DisguiseType.NONE
        }
    }

    /**
     * Matches on the theme's id rather than its enum name, so the stored value must equal an id;
     * an unknown id yields CYBER_SHIELD.
     */
    private fun loadLockTheme(): LockTheme {
        val themeId = prefs.getString(KEY_LOCK_THEME, LockTheme.CYBER_SHIELD.id) ?: LockTheme.CYBER_SHIELD.id
        return LockTheme.entries.firstOrNull { it.id == themeId } ?: LockTheme.CYBER_SHIELD
    }

    /**
     * Lookup order is the app theme key, then the legacy theme key, then SYSTEM; a name that is
     * not an AppThemeMode constant also becomes SYSTEM.
     */
    private fun loadAppThemeMode(): AppThemeMode {
        // Falls back to the legacy theme mode key when no app theme mode is stored
        val typeName = prefs.getString(KEY_APP_THEME_MODE, prefs.getString(KEY_THEME_MODE, null) ?: AppThemeMode.SYSTEM.name) ?: AppThemeMode.SYSTEM.name
        return try {
            AppThemeMode.valueOf(typeName)
        } catch (e: Throwable) {
            AppThemeMode.SYSTEM
        }
    }

    /**
     * Renaming any of these strings orphans the values already stored under the old key, and the
     * loaders then silently return their defaults.
     */
    companion object {
        private const val PREFS_NAME = "applock_security_prefs"
        private const val KEY_CREDENTIAL_HASH = "key_credential_hash"
        private const val KEY_AUTH_TYPE = "key_auth_type"
        private const val KEY_IS_CONFIGURED = "key_is_configured"
        private const val KEY_BIOMETRIC_ENABLED = "key_biometric_enabled"
        private const val KEY_FACE_UNLOCK_ENABLED = "key_face_unlock_enabled"
        private const val KEY_INTRUDER_ENABLED = "key_intruder_enabled"
        private const val KEY_INTRUDER_THRESHOLD = "key_intruder_threshold"
        private const val KEY_DISGUISE_TYPE = "key_disguise_type"
        private const val KEY_ANTI_UNINSTALL = "key_anti_uninstall"
        private const val KEY_SCRAMBLE_KEYPAD = "key_scramble_keypad"
        private const val KEY_STEALTH_PATTERN = "key_stealth_pattern"
        private const val KEY_NOTIFICATION_PRIVACY = "key_notification_privacy"
        private const val KEY_LOCK_THEME = "key_lock_theme"
        private const val KEY_THEME_MODE = "key_theme_mode"
        private const val KEY_APP_THEME_MODE = "app_theme_mode"
        private const val KEY_IS_PREMIUM = "key_is_premium"
        private const val KEY_LOCK_DELAY = "key_lock_delay"
        private const val KEY_AUTOLOCK_TIMEOUT_SECONDS = "key_autolock_timeout_seconds"
        private const val KEY_RECOVERY_EMAIL = "key_rec_email"
        private const val KEY_SECURITY_Q_ID = "key_sec_q_id"
        private const val KEY_SECURITY_A_HASH = "key_sec_a_hash"
        private const val KEY_SECURITY_QUESTION_TEXT = "key_sec_q_text"
    }

    /**
     * Runs after all property initializers above, so the flows were seeded before this write. It
     * stores a hash and PIN type but leaves KEY_IS_CONFIGURED unset, so isConfigured stays false
     * until setCredential runs.
     */
    init {
        // Initialize default credential if not present (e.g. default PIN "1234")
        if (!prefs.contains(KEY_CREDENTIAL_HASH)) {
            val defaultHash = cryptoManager.hashCredential("1234")
            prefs.edit()
                .putString(KEY_CREDENTIAL_HASH, defaultHash)
                .putString(KEY_AUTH_TYPE, AuthType.PIN.name)
                .apply()
        }
    }

    fun verifyCredential(input: String): Boolean {
        val savedHash = prefs.getString(KEY_CREDENTIAL_HASH, "") ?: ""
        val inputHash = cryptoManager.hashCredential(input)
        // The emptiness check means that a missing hash, read back as "", can never match,
        // whatever the input hashes to.
        val isSuccess = savedHash.isNotEmpty() && savedHash == inputHash

        if (isSuccess) {
            consecutiveFailedAttempts = 0
        } else {
            consecutiveFailedAttempts++
        }
        return isSuccess
    }

    fun setAuthType(type: AuthType) {
        prefs.edit().putString(KEY_AUTH_TYPE, type.name).apply()
        _authType.value = type
    }

    /**
     * Re-hashes the new secret under whatever auth type is current, so the stored type does not
     * change.
     */
    fun saveMasterCredential(newCredential: String) {
        setCredential(newCredential, _authType.value)
    }

    fun setPin(pin: String) {
        setCredential(pin, AuthType.PIN)
    }

    fun setPattern(pattern: String) {
        setCredential(pattern, AuthType.PATTERN)
    }

    /**
     * Hash, type and configured flag go into one editor, so they are committed together. apply()
     * makes them visible to later reads of prefs at once, even before the disk write finishes.
     */
    fun setCredential(newCredential: String, type: AuthType) {
        val newHash = cryptoManager.hashCredential(newCredential)
        prefs.edit()
            .putString(KEY_CREDENTIAL_HASH, newHash)
            .putString(KEY_AUTH_TYPE, type.name)
            .putBoolean(KEY_IS_CONFIGURED, true)
            .apply()
        _authType.value = type
        _isConfigured.value = true
        consecutiveFailedAttempts = 0
    }

    fun resetFailedAttempts() {
        consecutiveFailedAttempts = 0
    }

    fun setBiometricEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_BIOMETRIC_ENABLED, enabled).apply()
        _biometricEnabled.value = enabled
    }

    fun setFaceUnlockEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_FACE_UNLOCK_ENABLED, enabled).apply()
        _faceUnlockEnabled.value = enabled
    }

    fun setIntruderSelfieEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_INTRUDER_ENABLED, enabled).apply()
        _intruderSelfieEnabled.value = enabled
    }

    fun setIntruderThreshold(threshold: Int) {
        prefs.edit().putInt(KEY_INTRUDER_THRESHOLD, threshold).apply()
        _intruderThreshold.value = threshold
    }

    /**
     * Persists and publishes the type before calling DisguiseManager, so the stored value is
     * already updated when the disguise is applied.
     */
    fun setDisguiseType(type: DisguiseType) {
        prefs.edit().putString(KEY_DISGUISE_TYPE, type.name).apply()
        _disguiseType.value = type
        // Apply the selected disguise
        DisguiseManager.applyDisguise(context, type)
    }

    fun setAntiUninstallEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ANTI_UNINSTALL, enabled).apply()
        _antiUninstallEnabled.value = enabled
    }

    fun setScrambleKeypad(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_SCRAMBLE_KEYPAD, enabled).apply()
        _scrambleKeypad.value = enabled
    }

    fun setStealthPattern(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_STEALTH_PATTERN, enabled).apply()
        _stealthPattern.value = enabled
    }

    fun setNotificationPrivacy(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_NOTIFICATION_PRIVACY, enabled).apply()
        _notificationPrivacy.value = enabled
    }

    fun setLockTheme(theme: LockTheme) {
        prefs.edit().putString(KEY_LOCK_THEME, theme.id).apply()
        _lockTheme.value = theme
    }

    /**
     * Updates themeMode only in memory; KEY_THEME_MODE in prefs keeps its old value, so after a
     * restart themeMode reloads whatever that key held.
     */
    fun setAppThemeMode(mode: AppThemeMode) {
        prefs.edit().putString(KEY_APP_THEME_MODE, mode.name).apply()
        _appThemeMode.value = mode
        _themeMode.value = mode.name
    }

    /**
     * Writes both theme keys in two separate edits. A string that is not an AppThemeMode name is
     * stored verbatim in the legacy key and in themeMode, while appThemeMode becomes SYSTEM.
     */
    fun setThemeMode(mode: String) {
        prefs.edit().putString(KEY_THEME_MODE, mode).apply()
        _themeMode.value = mode
        val type = try { AppThemeMode.valueOf(mode) } catch (e: Throwable) { AppThemeMode.SYSTEM }
        prefs.edit().putString(KEY_APP_THEME_MODE, type.name).apply()
        _appThemeMode.value = type
    }

    fun setPremium(isPremium: Boolean) {
        prefs.edit().putBoolean(KEY_IS_PREMIUM, isPremium).apply()
        _isPremium.value = isPremium
    }

    /**
     * Negative minutes clamp to 0; e.g. 5 minutes becomes 300 seconds and then reads back as a
     * lock delay of 5.
     */
    fun setLockDelay(minutes: Int) {
        val safeMinutes = if (minutes < 0) 0 else minutes
        setAutoLockTimeoutSeconds(safeMinutes * 60)
    }

    /**
     * The minute value rounds up, so any nonzero partial minute counts as a whole one: 90 seconds
     * gives (90 + 59) / 60 = 2, 60 gives 1 and 0 gives 0.
     */
    fun setAutoLockTimeoutSeconds(seconds: Int) {
        val safeSeconds = if (seconds < 0) 0 else seconds
        prefs.edit()
            .putInt(KEY_AUTOLOCK_TIMEOUT_SECONDS, safeSeconds)
            .putInt(KEY_LOCK_DELAY, (safeSeconds + 59) / 60)
            .apply()
        _autoLockTimeoutSeconds.value = safeSeconds
        _lockDelay.value = (safeSeconds + 59) / 60
    }

    /**
     * Trimming and lowercasing before hashing make "  Paris " and "paris" hash the same, so
     * verifySecurityAnswer, which normalizes the same way, accepts either spelling.
     */
    fun setSecurityQuestion(questionId: Int, answer: String) {
        val normalized = answer.trim().lowercase()
        val hash = cryptoManager.hashCredential(normalized)
        prefs.edit()
            .putInt(KEY_SECURITY_Q_ID, questionId)
            .putString(KEY_SECURITY_A_HASH, hash)
            .apply()
    }

    /**
     * Returns 0 when no question id was ever saved.
     */
    fun getSecurityQuestionId(): Int {
        return prefs.getInt(KEY_SECURITY_Q_ID, 0)
    }

    /**
     * With no saved hash, it returns false without counting a failure. A correct answer does not
     * reset consecutiveFailedAttempts, unlike verifyCredential.
     */
    fun verifySecurityAnswer(answer: String): Boolean {
        val savedHash = prefs.getString(KEY_SECURITY_A_HASH, "") ?: ""
        if (savedHash.isEmpty()) return false
        val normalized = answer.trim().lowercase()
        val isSuccess = savedHash == cryptoManager.hashCredential(normalized)
        if (!isSuccess) consecutiveFailedAttempts++
        return isSuccess
    }

    /**
     * Only the encrypted form reaches prefs; the flow holds the plain address given here.
     */
    fun setRecoveryEmail(email: String) {
        val encrypted = cryptoManager.encryptString(email)
        prefs.edit().putString(KEY_RECOVERY_EMAIL, encrypted).apply()
        _recoveryEmail.value = email
    }

    private fun loadRecoveryEmail(): String {
        return decryptRecoveryEmail()
    }

    /**
     * Returns "" when nothing is stored, without calling decryptString.
     */
    fun decryptRecoveryEmail(): String {
        val encrypted = prefs.getString(KEY_RECOVERY_EMAIL, "") ?: ""
        return if (encrypted.isNotEmpty()) {
            cryptoManager.decryptString(encrypted)
        } else {
            ""
        }
    }

    /**
     * Unlike the overload taking an id, this one stores only the question text and leaves the
     * answer hash untouched.
     */
    fun setSecurityQuestion(question: String) {
        prefs.edit().putString(KEY_SECURITY_QUESTION_TEXT, question).apply()
        _securityQuestion.value = question
    }

    /**
     * Uses the same trim-and-lowercase normalization as verifySecurityAnswer, which the stored
     * hash must share to ever match.
     */
    fun saveSecurityAnswer(answer: String) {
        val normalized = answer.trim().lowercase()
        val hash = cryptoManager.hashCredential(normalized)
        prefs.edit().putString(KEY_SECURITY_A_HASH, hash).apply()
    }
}

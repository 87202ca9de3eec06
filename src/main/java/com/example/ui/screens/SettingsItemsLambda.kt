package com.example.ui.screens

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.AppThemeMode
import com.example.data.model.AuthType
import com.example.data.model.LockTheme
import com.example.data.security.SecurityPreferences

// Builds the settings list items for the given list scope.
class SettingsItemsLambda(
    val onExportBackup: () -> Unit,
    val preferences: SecurityPreferences,
    val authType: State<AuthType>,
    val biometricEnabled: State<Boolean>,
    val faceUnlockEnabled: State<Boolean>,
    val intruderSelfieEnabled: State<Boolean>,
    val credentialDialogType: MutableState<AuthType?>,
    val context: Context,
    val intruderThreshold: State<Int>,
    val showThresholdDialog: MutableState<Boolean>,
    val showTimeoutDialog: MutableState<Boolean>,
    val showCustomTimeoutDialog: MutableState<Boolean>,
    val showThemeModeDialog: MutableState<Boolean>,
    val showLockThemeDialog: MutableState<Boolean>,
    val autoLockTimeoutSeconds: State<Int>,
    val appThemeMode: State<AppThemeMode>,
    val lockTheme: State<LockTheme>,
    val componentName: ComponentName,
    val devicePolicyManager: DevicePolicyManager,
    val antiUninstallEnabled: State<Boolean>,
    val scrambleKeypad: State<Boolean>,
    val stealthPattern: State<Boolean>,
    val notificationPrivacy: State<Boolean>,
    val showPatternDialog: MutableState<Boolean>,
    val showDisguiseDialog: MutableState<Boolean>,
    val showRecoveryEmailDialog: MutableState<Boolean>,
    val showSecurityQuestionDialog: MutableState<Boolean>,
    val showImportDialog: MutableState<Boolean>,
    val showClearLogDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Forwards every captured value in constructor order, with the list scope last. Many states
     * share a type, so the order of this argument list must match
     * buildSettingsAndCustomizationItems exactly. Swapping two states of the same shape still
     * compiles but binds the wrong value. Adding a parameter means updating the constructor and
     * this call together.
     */
    override fun invoke(listScope: LazyListScope) = buildSettingsAndCustomizationItems(
        onExportBackup, preferences, authType, biometricEnabled, faceUnlockEnabled, intruderSelfieEnabled, credentialDialogType, context, intruderThreshold, showThresholdDialog, showTimeoutDialog, showCustomTimeoutDialog, showThemeModeDialog, showLockThemeDialog, autoLockTimeoutSeconds, appThemeMode, lockTheme, componentName, devicePolicyManager, antiUninstallEnabled, scrambleKeypad, stealthPattern, notificationPrivacy, showPatternDialog, showDisguiseDialog, showRecoveryEmailDialog, showSecurityQuestionDialog, showImportDialog, showClearLogDialog, listScope,
    )
}

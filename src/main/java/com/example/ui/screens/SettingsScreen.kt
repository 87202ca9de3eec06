/*
 * Builds the settings screen: each preference in SecurityPreferences is collected as
 * lifecycle-aware State, rows in a LazyColumn set MutableState flags, and each flag, while true,
 * shows one dialog below the list that writes back through a preferences setter. The flags live in
 * SettingsScreen and are passed down as MutableState, so rows can open dialogs without owning
 * them. TextFieldsDialog and OptionDialog serve several settings: the first checks typed values
 * through a callback that returns an error string or null, and the second applies a choice and
 * closes. Backup export and import go through the system document pickers and report the outcome
 * in a Toast.
 */
package com.example.ui.screens

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Patterns
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Pattern
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.model.AppThemeMode
import com.example.data.model.AuthType
import com.example.data.model.AutoLockTimeout
import com.example.data.model.LockTheme
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences
import com.example.service.AppLockDeviceAdminReceiver
import com.example.ui.dialogs.ChooseAppIconDialog
import com.example.ui.dialogs.PatternSetupDialog
import com.example.ui.theme.CyberCyan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rows and dialogs read the same State objects collected here, so after a setter call on
 * preferences, the row text and any open dialog change once the underlying flow emits.
 */
@Composable
fun SettingsScreen(repository: AppLockRepository, preferences: SecurityPreferences) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // These are kept as State holders rather than delegated values, so the list builder receives
    // the holders and reads value inside each row; disguiseType below is read only by the disguise
    // dialog, so it is unwrapped with by.
    val authType = preferences.authType.collectAsStateWithLifecycle()
    val biometricEnabled = preferences.biometricEnabled.collectAsStateWithLifecycle()
    val faceUnlockEnabled = preferences.faceUnlockEnabled.collectAsStateWithLifecycle()
    val intruderSelfieEnabled = preferences.intruderSelfieEnabled.collectAsStateWithLifecycle()
    val intruderThreshold = preferences.intruderThreshold.collectAsStateWithLifecycle()
    val autoLockTimeoutSeconds = preferences.autoLockTimeoutSeconds.collectAsStateWithLifecycle()
    val appThemeMode = preferences.appThemeMode.collectAsStateWithLifecycle()
    val lockTheme = preferences.lockTheme.collectAsStateWithLifecycle()
    val antiUninstallEnabled = preferences.antiUninstallEnabled.collectAsStateWithLifecycle()
    val scrambleKeypad = preferences.scrambleKeypad.collectAsStateWithLifecycle()
    val stealthPattern = preferences.stealthPattern.collectAsStateWithLifecycle()
    val notificationPrivacy = preferences.notificationPrivacy.collectAsStateWithLifecycle()
    val disguiseType by preferences.disguiseType.collectAsStateWithLifecycle()

    // Keyed on context, so the service lookup and the admin ComponentName are rebuilt only when
    // the composition's context changes.
    val devicePolicyManager = remember(context) {
        context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    }
    val adminComponent = remember(context) { ComponentName(context, AppLockDeviceAdminReceiver::class.java) }

    // PIN or PASSWORD while the credential dialog is open, null otherwise
    val credentialDialogType = remember { mutableStateOf<AuthType?>(null) }
    // Each flag controls exactly one dialog further down, and that dialog's dismiss handler sets
    // the flag back to false.
    val showThresholdDialog = remember { mutableStateOf(false) }
    val showTimeoutDialog = remember { mutableStateOf(false) }
    val showCustomTimeoutDialog = remember { mutableStateOf(false) }
    val showThemeModeDialog = remember { mutableStateOf(false) }
    val showLockThemeDialog = remember { mutableStateOf(false) }
    val showPatternDialog = remember { mutableStateOf(false) }
    val showDisguiseDialog = remember { mutableStateOf(false) }
    val showRecoveryEmailDialog = remember { mutableStateOf(false) }
    val showSecurityQuestionDialog = remember { mutableStateOf(false) }
    val showImportDialog = remember { mutableStateOf(false) }
    val showClearLogDialog = remember { mutableStateOf(false) }

    // CreateDocument lets the user choose where to save the file; a null uri means the picker was
    // cancelled, so nothing runs and no Toast is shown.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { uri ->
        if (uri != null) {
            // Main is named so the Toast at the end runs there whatever the composition's context
            scope.launch(Dispatchers.Main) {
                // written is true only when the export succeeds and a stream opens; a null from
                // openOutputStream makes the ?.use chain null, and an exception from the export or
                // the write is caught and reported as a failure.
                val written = try {
                    val backup = repository.exportEncryptedBackup()
                    // Only the file write moves to IO; the Toast after the block runs back on
                    // Main.
                    withContext(Dispatchers.IO) {
                        context.contentResolver.openOutputStream(uri)?.use { it.write(backup.toByteArray()) } != null
                    }
                } catch (e: Exception) {
                    false
                }
                Toast.makeText(context, if (written) "Backup exported" else "Backup could not be written", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // OpenDocument is launched with the MIME types from the import dialog, here text/plain; a null
    // uri means the user cancelled.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            scope.launch(Dispatchers.Main) {
                val restored = try {
                    val text = withContext(Dispatchers.IO) {
                        // A null stream leaves text null, which makes restored false through the
                        // && below without calling the repository.
                        context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
                    }
                    // trim drops surrounding whitespace, such as a trailing newline, before the
                    // text is passed on; the repository's Boolean result picks which message is
                    // shown.
                    text != null && repository.importEncryptedBackup(text.trim())
                } catch (e: Exception) {
                    false
                }
                Toast.makeText(
                    context,
                    if (restored) "Backup restored" else "Backup file is damaged or not from this device",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // content is the LazyListScope lambda returned by SettingsItemsLambda, which receives every
    // State and dialog flag so rows can show current values and open dialogs; the bottom padding
    // keeps the last row off the list edge.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("settings_list"),
        contentPadding = PaddingValues(bottom = 24.dp),
        content = SettingsItemsLambda(
            onExportBackup = { exportLauncher.launch("applock_backup.txt") },
            preferences = preferences,
            authType = authType,
            biometricEnabled = biometricEnabled,
            faceUnlockEnabled = faceUnlockEnabled,
            intruderSelfieEnabled = intruderSelfieEnabled,
            credentialDialogType = credentialDialogType,
            context = context,
            intruderThreshold = intruderThreshold,
            showThresholdDialog = showThresholdDialog,
            showTimeoutDialog = showTimeoutDialog,
            showCustomTimeoutDialog = showCustomTimeoutDialog,
            showThemeModeDialog = showThemeModeDialog,
            showLockThemeDialog = showLockThemeDialog,
            autoLockTimeoutSeconds = autoLockTimeoutSeconds,
            appThemeMode = appThemeMode,
            lockTheme = lockTheme,
            componentName = adminComponent,
            devicePolicyManager = devicePolicyManager,
            antiUninstallEnabled = antiUninstallEnabled,
            scrambleKeypad = scrambleKeypad,
            stealthPattern = stealthPattern,
            notificationPrivacy = notificationPrivacy,
            showPatternDialog = showPatternDialog,
            showDisguiseDialog = showDisguiseDialog,
            showRecoveryEmailDialog = showRecoveryEmailDialog,
            showSecurityQuestionDialog = showSecurityQuestionDialog,
            showImportDialog = showImportDialog,
            showClearLogDialog = showClearLogDialog,
        )
    )

    // A non-null type opens the credential dialog for that type; PIN and password share one dialog
    // that differs only in labels, keyboard and validation.
    credentialDialogType.value?.let { type ->
        CredentialDialog(type, preferences, onDismiss = { credentialDialogType.value = null })
    }
    if (showPatternDialog.value) {
        // PatternSetupDialog takes the preferences directly and closes itself through onDismiss.
        PatternSetupDialog(preferences, onDismiss = { showPatternDialog.value = false })
    }
    // The options are 1 to 5 failed attempts; a stored threshold outside that range leaves no
    // option marked.
    if (showThresholdDialog.value) {
        OptionDialog(
            title = "Intruder snapshot threshold",
            options = (1..5).toList(),
            selected = intruderThreshold.value,
            label = { if (it == 1) "After 1 failed attempt" else "After $it failed attempts" },
            onSelect = preferences::setIntruderThreshold,
            onDismiss = { showThresholdDialog.value = false }
        )
    }
    if (showTimeoutDialog.value) {
        // CUSTOM is left out of the choices because it is entered in its own dialog; when
        // fromSeconds maps the stored value to CUSTOM, no listed option equals it and none is
        // marked.
        OptionDialog(
            title = "Auto-lock timeout",
            options = AutoLockTimeout.entries.filter { it != AutoLockTimeout.CUSTOM },
            selected = AutoLockTimeout.fromSeconds(autoLockTimeoutSeconds.value),
            label = { it.title },
            onSelect = { preferences.setAutoLockTimeoutSeconds(it.seconds) },
            onDismiss = { showTimeoutDialog.value = false }
        )
    }
    // Free entry prefilled with the current seconds. For example, " 90 " trims to 90 and is
    // stored, while "-5" or "abc" keep the dialog open with the error; zero is accepted.
    if (showCustomTimeoutDialog.value) {
        TextFieldsDialog(
            title = AutoLockTimeout.CUSTOM.title,
            fields = listOf(TextFieldSpec("Seconds", autoLockTimeoutSeconds.value.toString(), "custom_timeout_field", KeyboardType.Number)),
            onSave = { values ->
                val seconds = values[0].trim().toIntOrNull()
                if (seconds == null || seconds < 0) {
                    "Enter a whole number of seconds"
                } else {
                    preferences.setAutoLockTimeoutSeconds(seconds)
                    null
                }
            },
            onDismiss = { showCustomTimeoutDialog.value = false }
        )
    }
    // Choosing a mode writes it through setAppThemeMode, and the row subtitle then shows its
    // title.
    if (showThemeModeDialog.value) {
        OptionDialog(
            title = "App theme",
            options = AppThemeMode.entries,
            selected = appThemeMode.value,
            label = { it.title },
            onSelect = preferences::setAppThemeMode,
            onDismiss = { showThemeModeDialog.value = false }
        )
    }
    // The lock theme follows the same pattern as the app theme, but applies to the lock screen.
    if (showLockThemeDialog.value) {
        OptionDialog(
            title = "Lock screen theme",
            options = LockTheme.entries,
            selected = lockTheme.value,
            label = { it.title },
            onSelect = preferences::setLockTheme,
            onDismiss = { showLockThemeDialog.value = false }
        )
    }
    // The icon dialog gets the current disguise to mark, and writes the user's choice through
    // setDisguiseType.
    if (showDisguiseDialog.value) {
        ChooseAppIconDialog(
            currentDisguise = disguiseType,
            onSelectDisguise = preferences::setDisguiseType,
            onDismiss = { showDisguiseDialog.value = false }
        )
    }
    // Prefilled with the stored address; the trimmed input must match Android's EMAIL_ADDRESS
    // pattern before it is saved, so empty input keeps the dialog open with the error.
    if (showRecoveryEmailDialog.value) {
        TextFieldsDialog(
            title = "Recovery email",
            fields = listOf(TextFieldSpec("Email", preferences.recoveryEmail.value, "recovery_email_field", KeyboardType.Email)),
            onSave = { values ->
                val email = values[0].trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    "Enter a valid email address"
                } else {
                    preferences.setRecoveryEmail(email)
                    null
                }
            },
            onDismiss = { showRecoveryEmailDialog.value = false }
        )
    }
    // The question is prefilled, but the answer field always starts empty, so each save needs the
    // answer typed again; isBlank also rejects input that is only whitespace.
    if (showSecurityQuestionDialog.value) {
        TextFieldsDialog(
            title = "Security question",
            fields = listOf(
                TextFieldSpec("Question", preferences.securityQuestion.value, "security_question_field"),
                TextFieldSpec("Answer", "", "security_answer_field")
            ),
            onSave = { values ->
                if (values[0].isBlank() || values[1].isBlank()) {
                    "Enter a question and an answer"
                } else {
                    // The question is stored trimmed, and the answer is passed to
                    // saveSecurityAnswer exactly as typed.
                    preferences.setSecurityQuestion(values[0].trim())
                    preferences.saveSecurityAnswer(values[1])
                    null
                }
            },
            onDismiss = { showSecurityQuestionDialog.value = false }
        )
    }
    // A confirmation comes before the picker; the flag is cleared before launch, so the dialog is
    // already gone when the picker returns.
    if (showImportDialog.value) {
        AlertDialog(
            onDismissRequest = { showImportDialog.value = false },
            title = { Text("Import backup") },
            text = { Text("The locked apps saved in the backup file are locked again on this device.") },
            confirmButton = {
                TextButton(onClick = {
                    showImportDialog.value = false
                    importLauncher.launch(arrayOf("text/plain"))
                }) { Text("Choose file", color = CyberCyan) }
            },
            dismissButton = {
                TextButton(onClick = { showImportDialog.value = false }) { Text("Cancel") }
            }
        )
    }
    // The dialog closes at once, and the Toast is shown only after clearActivityLogs returns
    // inside the coroutine.
    if (showClearLogDialog.value) {
        AlertDialog(
            onDismissRequest = { showClearLogDialog.value = false },
            title = { Text("Clear activity log") },
            text = { Text("All recorded unlocks, failed attempts and changes are deleted.") },
            confirmButton = {
                TextButton(onClick = {
                    showClearLogDialog.value = false
                    scope.launch(Dispatchers.Main) {
                        repository.clearActivityLogs()
                        Toast.makeText(context, "Activity log cleared", Toast.LENGTH_SHORT).show()
                    }
                }) { Text("Clear", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { showClearLogDialog.value = false }) { Text("Cancel") }
            }
        )
    }
}

/** The settings list. */
fun buildSettingsAndCustomizationItems(
    onExportBackup: () -> Unit,
    preferences: SecurityPreferences,
    authType: State<AuthType>,
    biometricEnabled: State<Boolean>,
    faceUnlockEnabled: State<Boolean>,
    intruderSelfieEnabled: State<Boolean>,
    credentialDialogType: MutableState<AuthType?>,
    context: Context,
    intruderThreshold: State<Int>,
    showThresholdDialog: MutableState<Boolean>,
    showTimeoutDialog: MutableState<Boolean>,
    showCustomTimeoutDialog: MutableState<Boolean>,
    showThemeModeDialog: MutableState<Boolean>,
    showLockThemeDialog: MutableState<Boolean>,
    autoLockTimeoutSeconds: State<Int>,
    appThemeMode: State<AppThemeMode>,
    lockTheme: State<LockTheme>,
    componentName: ComponentName,
    devicePolicyManager: DevicePolicyManager,
    antiUninstallEnabled: State<Boolean>,
    scrambleKeypad: State<Boolean>,
    stealthPattern: State<Boolean>,
    notificationPrivacy: State<Boolean>,
    showPatternDialog: MutableState<Boolean>,
    showDisguiseDialog: MutableState<Boolean>,
    showRecoveryEmailDialog: MutableState<Boolean>,
    showSecurityQuestionDialog: MutableState<Boolean>,
    showImportDialog: MutableState<Boolean>,
    showClearLogDialog: MutableState<Boolean>,
    listScope: LazyListScope
) {
    // with makes listScope the receiver, so each item call adds a row in the order written: the
    // title, then the sections for unlock method, intruder detection, auto-lock, appearance,
    // protection, recovery, and backup and data.
    with(listScope) {
        item {
            Text(
                text = "Settings",
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )
        }

        item { SectionHeader("Unlock method") }
        item {
            // The subtitle says "In use" for the method that matches the stored authType; tapping
            // only sets credentialDialogType, which SettingsScreen turns into the PIN dialog.
            SettingsRow(Icons.Default.Pin, "Change PIN", if (authType.value == AuthType.PIN) "In use" else "Unlock with a 4-digit PIN") {
                credentialDialogType.value = AuthType.PIN
            }
        }
        item {
            // This uses the same credentialDialogType state as the PIN row, with PASSWORD, so only
            // one credential dialog can be open at a time.
            SettingsRow(Icons.Default.Password, "Change password", if (authType.value == AuthType.PASSWORD) "In use" else "Unlock with a password") {
                credentialDialogType.value = AuthType.PASSWORD
            }
        }
        item {
            // A pattern is drawn rather than typed, so this row opens PatternSetupDialog instead
            // of the credential dialog.
            SettingsRow(Icons.Default.Pattern, "Set unlock pattern", if (authType.value == AuthType.PATTERN) "In use" else "Unlock by drawing a pattern") {
                showPatternDialog.value = true
            }
        }
        item {
            // The setter reference is the onCheckedChange handler; the row's toggleable calls it
            // with the negated current value.
            SwitchRow(Icons.Default.Fingerprint, "Biometric unlock", "Offer fingerprint on the lock screen", biometricEnabled.value, preferences::setBiometricEnabled)
        }
        item {
            SwitchRow(Icons.Default.Face, "Face unlock", "Use face recognition where the device has it", faceUnlockEnabled.value, preferences::setFaceUnlockEnabled)
        }

        item { SectionHeader("Intruder detection") }
        item {
            SwitchRow(Icons.Default.CameraAlt, "Intruder snapshots", "Take a front camera photo after failed attempts", intruderSelfieEnabled.value, preferences::setIntruderSelfieEnabled)
        }
        item {
            // The wording matches the threshold dialog's labels, for example 1 gives "After 1
            // failed attempt" and 3 gives "After 3 failed attempts".
            val threshold = intruderThreshold.value
            SettingsRow(Icons.Default.Warning, "Snapshot threshold", if (threshold == 1) "After 1 failed attempt" else "After $threshold failed attempts") {
                showThresholdDialog.value = true
            }
        }

        item { SectionHeader("Auto-lock") }
        item {
            val seconds = autoLockTimeoutSeconds.value
            // When fromSeconds maps the stored value to CUSTOM, the raw number is shown, so a
            // value such as 45 reads "After 45 seconds"; a preset shows its title.
            val preset = AutoLockTimeout.fromSeconds(seconds)
            SettingsRow(Icons.Default.Timer, "Auto-lock timeout", if (preset == AutoLockTimeout.CUSTOM) "After $seconds seconds" else preset.title) {
                showTimeoutDialog.value = true
            }
        }
        item {
            // This row is always shown and opens free numeric entry, even when a preset is in use.
            SettingsRow(Icons.Default.Timer, AutoLockTimeout.CUSTOM.title, AutoLockTimeout.CUSTOM.description) {
                showCustomTimeoutDialog.value = true
            }
        }

        item { SectionHeader("Appearance") }
        // Each appearance row shows the current choice as its subtitle and opens a single-choice
        // dialog.
        item { SettingsRow(Icons.Default.DarkMode, "App theme", appThemeMode.value.title) { showThemeModeDialog.value = true } }
        item { SettingsRow(Icons.Default.Palette, "Lock screen theme", lockTheme.value.title) { showLockThemeDialog.value = true } }
        item { SettingsRow(Icons.Default.Apps, "Disguise app icon", "Change the launcher icon and name") { showDisguiseDialog.value = true } }

        item { SectionHeader("Protection") }
        item {
            // Turning the switch on does not write the preference here, so the switch stays off
            // until that value changes; turning it off removes the admin and clears the preference
            // directly.
            SwitchRow(
                Icons.Default.AdminPanelSettings,
                "Anti-uninstall",
                "AppLock cannot be uninstalled while this is on",
                antiUninstallEnabled.value
            ) { enabled ->
                if (enabled) {
                    // The system asks the user to activate the device admin; the receiver stores it once active
                    val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName)
                    context.startActivity(intent)
                } else {
                    // removeActiveAdmin is called only while the admin is active, and the
                    // preference is cleared either way, so the switch also turns off when the
                    // admin is already gone.
                    if (devicePolicyManager.isAdminActive(componentName)) devicePolicyManager.removeActiveAdmin(componentName)
                    preferences.setAntiUninstallEnabled(false)
                }
            }
        }
        item {
            // Each of these protection switches writes its own preference directly, with no
            // confirmation step.
            SwitchRow(Icons.Default.Dialpad, "Scramble keypad", "Shuffle the PIN digits on each lock screen", scrambleKeypad.value, preferences::setScrambleKeypad)
        }
        item {
            SwitchRow(Icons.Default.VisibilityOff, "Stealth pattern", "Hide the pattern path while drawing", stealthPattern.value, preferences::setStealthPattern)
        }
        item {
            SwitchRow(Icons.Default.NotificationsOff, "Notification privacy", "Hide notification content of locked apps", notificationPrivacy.value, preferences::setNotificationPrivacy)
        }

        item { SectionHeader("Recovery") }
        // Opens the email dialog, which validates before anything is stored.
        item { SettingsRow(Icons.Default.Email, "Recovery email", "Address for credential recovery") { showRecoveryEmailDialog.value = true } }
        item {
            // Opens the dialog that stores the question and answer together, and refuses to save
            // either one blank.
            SettingsRow(Icons.Default.QuestionAnswer, "Security question", "Its answer unlocks the lock screen without the credential") {
                showSecurityQuestionDialog.value = true
            }
        }

        item { SectionHeader("Backup & data") }
        // onExportBackup is the click handler itself, so tapping opens the save picker with the
        // suggested file name from SettingsScreen.
        item { SettingsRow(Icons.Default.FileUpload, "Export encrypted backup", "Save the locked apps to a file", onExportBackup) }
        // Import first goes through a confirmation dialog, which then launches the file picker.
        item { SettingsRow(Icons.Default.FileDownload, "Import backup", "Restore the locked apps from a file") { showImportDialog.value = true } }
        // Clearing is confirmed in a dialog before any log is deleted.
        item { SettingsRow(Icons.Default.DeleteSweep, "Clear activity log", "Delete all recorded activity") { showClearLogDialog.value = true } }
    }
}

/**
 * The section title uses the accent color to set it apart from the row titles.
 */
@Composable
private fun SectionHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 4.dp),
        color = CyberCyan,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * clickable comes before padding, so the touch target and ripple cover the padded area, not just
 * the content.
 */
@Composable
private fun SettingsRow(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight is a RowScope modifier, so it is built here and passed to RowText; it lets the
        // text fill the space between the icon and the end of the row.
        RowText(icon, title, subtitle, Modifier.weight(1f))
    }
}

@Composable
private fun SwitchRow(icon: ImageVector, title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row toggles, so the switch itself takes no clicks
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted text pushes the switch to the end of the row.
        RowText(icon, title, subtitle, Modifier.weight(1f))
        // With a null handler the switch only draws checked, and the row's toggleable handles
        // input and accessibility.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = CyberCyan)
        )
    }
}

/**
 * Emits the icon, a gap and the text column straight into the caller's Row rather than its own
 * layout, which is why the caller supplies the weight modifier.
 */
@Composable
private fun RowText(icon: ImageVector, title: String, subtitle: String, modifier: Modifier) {
    // The title text describes the row, so the icon has no content description.
    Icon(icon, contentDescription = null, tint = CyberCyan, modifier = Modifier.size(22.dp))
    Spacer(Modifier.width(16.dp))
    Column(modifier = modifier) {
        Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    }
}

/**
 * Single choice list; choosing an option applies it and closes the dialog.
 */
@Composable
private fun <T> OptionDialog(
    title: String,
    options: List<T>,
    selected: T,
    label: (T) -> String,
    onSelect: (T) -> Unit,
    onDismiss: () -> Unit
) {
    // Cancel is the only button, and it closes without writing; the only way to change the value
    // is to choose an option.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // An option is marked when it equals selected, so enums and Ints compare by value.
                options.forEach { option ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(selected = option == selected, role = Role.RadioButton) {
                                // onSelect runs before onDismiss, so the value is written before
                                // the flag that shows the dialog is cleared.
                                onSelect(option)
                                onDismiss()
                            }
                            .padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With a null onClick the radio button only shows state, and the
                        // selectable row handles the tap.
                        RadioButton(
                            selected = option == selected,
                            onClick = null,
                            colors = RadioButtonDefaults.colors(selectedColor = CyberCyan)
                        )
                        Spacer(Modifier.width(12.dp))
                        Text(label(option), color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

/**
 * Describes one text field: its label, prefilled text, test tag, keyboard type, and whether input
 * is masked with PasswordVisualTransformation.
 */
private class TextFieldSpec(
    val label: String,
    val initial: String,
    val tag: String,
    val keyboardType: KeyboardType = KeyboardType.Text,
    val hidden: Boolean = false
)

/**
 * Dialog of text fields with Save and Cancel. onSave returns an error to show, or null once the
 * values are stored, which closes the dialog.
 */
@Composable
private fun TextFieldsDialog(
    title: String,
    fields: List<TextFieldSpec>,
    onSave: (List<String>) -> String?,
    onDismiss: () -> Unit
) {
    /**
     * The Context is used only for the Toast shown after a successful save.
     */
    val context = LocalContext.current
    /**
     * One state per field, created from the initial values the first time the dialog enters
     * composition; callers remove the dialog on dismiss, so reopening it starts again from fresh
     * initial values.
     */
    val values = remember { fields.map { mutableStateOf(it.initial) } }
    /**
     * Holds the message from the last failed save; it is shown under the fields until the user
     * types again.
     */
    var error by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // A field's index is the same in fields, values and the list passed to onSave, so
                // callers read results by position.
                fields.forEachIndexed { index, field ->
                    OutlinedTextField(
                        value = values[index].value,
                        onValueChange = {
                            values[index].value = it
                            error = null
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                            .testTag(field.tag),
                        label = { Text(field.label) },
                        visualTransformation = if (field.hidden) PasswordVisualTransformation() else VisualTransformation.None,
                        keyboardOptions = KeyboardOptions(keyboardType = field.keyboardType),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = CyberCyan)
                    )
                }
                // The error stays in the dialog rather than a Toast, so the user can correct the
                // input in place.
                error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                error = onSave(values.map { it.value })
                if (error == null) {
                    // The Toast uses the dialog title, for example "Recovery email saved" or "New
                    // PIN saved".
                    Toast.makeText(context, "$title saved", Toast.LENGTH_SHORT).show()
                    onDismiss()
                }
            }) { Text("Save", color = CyberCyan) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}

/**
 * New PIN or password, typed twice. A PIN must have exactly 4 digits, the length the lock screen
 * keypad reads; a password at least 4 characters.
 */
@Composable
private fun CredentialDialog(type: AuthType, preferences: SecurityPreferences, onDismiss: () -> Unit) {
    // isPin picks the labels, the keyboard and which validation applies.
    val isPin = type == AuthType.PIN
    val name = if (isPin) "PIN" else "password"
    // Both fields are masked and start empty, so the new value is never prefilled.
    TextFieldsDialog(
        title = if (isPin) "New PIN" else "New password",
        fields = listOf(
            TextFieldSpec("New $name", "", "new_credential_field", if (isPin) KeyboardType.NumberPassword else KeyboardType.Password, hidden = true),
            TextFieldSpec("Confirm $name", "", "confirm_credential_field", if (isPin) KeyboardType.NumberPassword else KeyboardType.Password, hidden = true)
        ),
        onSave = { (first, confirm) ->
            when {
                // The checks run in order: format first, then length, then match. For example,
                // "12a4" gives "PIN must be 4 digits", and "1234" with "1235" gives "PINs do not
                // match".
                isPin && (first.length != 4 || !first.all { it.isDigit() }) -> "PIN must be 4 digits"
                // A password of 3 characters such as "abc" is refused, while "abcd" passes on to
                // the match check.
                !isPin && first.length < 4 -> "Password must be at least 4 characters"
                first != confirm -> if (isPin) "PINs do not match" else "Passwords do not match"
                else -> {
                    // The credential is stored together with its type, and null closes the dialog
                    // through TextFieldsDialog.
                    preferences.setCredential(first, type)
                    null
                }
            }
        },
        onDismiss = onDismiss
    )
}

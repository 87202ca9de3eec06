/*
 * Renders the lock screen shown over a protected app and decides when to call onUnlocked. The
 * credential type in SecurityPreferences selects one of three inputs: a four-digit PIN keypad, a
 * pattern grid or a password field. All three send their input through verifyCredential, which
 * either logs an unlock to AppLockRepository and calls onUnlocked, or hands off to
 * handleFailedAttempt. A failed attempt shows an error banner and logs a warning. Once the stored
 * failure count reaches the intruder threshold with selfies enabled, it also tries a front camera
 * capture and records an intruder entry. Biometrics are offered on first composition, and a help
 * button opens a security-question dialog that can also unlock.
 */
package com.example.ui.lock

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.data.model.AuthType
import com.example.data.model.EventType
import com.example.data.model.Severity
import com.example.data.repository.AppLockRepository
import com.example.data.security.BiometricHelper
import com.example.data.security.SecurityPreferences
import com.example.ui.components.AppBrandLogo
import com.example.ui.components.AppIconView
import com.example.ui.components.PasswordInputField
import com.example.ui.components.PatternLockView
import com.example.ui.components.PinKeypad
import com.example.service.CameraHelper.captureFrontCameraImage as captureFrontCameraPhoto
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

@Composable
fun LockScreenContent(
    targetAppName: String = "AppLock",
    targetPackageName: String = "",
    repository: AppLockRepository,
    securityPreferences: SecurityPreferences,
    onUnlocked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context does two jobs: with the lifecycle owner it goes to the front camera capture, and
    // it is checked as a FragmentActivity before any biometric prompt is shown.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()

    // Typed text lives in plain remember, so it is lost when the activity is recreated. The error
    // flag, error message and dialog visibility use rememberSaveable and survive a configuration
    // change.
    var pinInput by remember { mutableStateOf("") }
    var passwordInput by remember { mutableStateOf("") }
    var hasError by rememberSaveable { mutableStateOf(false) }
    var errorMessage by rememberSaveable { mutableStateOf<String?>(null) }
    var showRecoveryDialog by rememberSaveable { mutableStateOf(false) }
    var answerInput by remember { mutableStateOf("") }
    var answerWrong by remember { mutableStateOf(false) }
    // Local counter that goes up on every failed PIN, pattern, password or security answer. It is
    // passed to PatternLockView as its key and is separate from the persisted failure count in
    // securityPreferences.
    var attemptCount by remember { mutableIntStateOf(0) }

    // These settings are read during composition. The biometric flag read here is also the value
    // the one-time LaunchedEffect below sees.
    val authType = securityPreferences.authType.value
    val scrambleKeypad = securityPreferences.scrambleKeypad.value
    val stealthPattern = securityPreferences.stealthPattern.value
    val biometricEnabled = securityPreferences.biometricEnabled.value

    // Shared failure path for wrong credentials and wrong recovery answers. It does not change the
    // persisted failure counter itself. It reads consecutiveFailedAttempts as it stands at call
    // time and uses that one snapshot for the message, the log entry and the threshold check.
    fun handleFailedAttempt() {
        hasError = true
        attemptCount++
        val failedAttempts = securityPreferences.consecutiveFailedAttempts
        // The check below uses >=, so with a threshold of 3 the capture runs on the third failed
        // attempt and on every later one until the count is reset.
        val intruderLimit = securityPreferences.intruderThreshold.value

        // The banner shows this message, and the password field shows it too. It stays set after
        // the banner hides, because visibility is driven by hasError.
        errorMessage = "Incorrect code. Attempt $failedAttempts"

        // Logging and the capture run in the composition's coroutine scope, so they are cancelled
        // if the lock screen leaves composition before they finish.
        scope.launch {
            repository.logActivity(
                type = EventType.FAILED_ATTEMPT,
                message = "Failed unlock attempt ($failedAttempts) on $targetAppName",
                targetAppPackage = targetPackageName,
                severity = Severity.WARNING
            )

            // If intruder selfie is enabled and threshold reached, take a front camera photo
            if (securityPreferences.intruderSelfieEnabled.value && failedAttempts >= intruderLimit) {
                // withTimeoutOrNull yields null for a capture that takes longer than 3000 ms. Any
                // exception is logged and also becomes null, so an intruder record is still
                // written, only without a photo.
                val bitmap = try {
                    withTimeoutOrNull(3000L) { captureFrontCameraPhoto(context, lifecycleOwner) }
                } catch (e: Exception) {
                    Log.e("LockScreen", "Error during front camera capture", e)
                    null
                }
                repository.recordIntruder(
                    photoBitmap = bitmap,
                    attemptedPkg = targetPackageName,
                    attemptedAppName = targetAppName,
                    attemptsCount = failedAttempts
                )
            }
        }
    }

    // securityPreferences.verifyCredential decides success or failure; this function only reacts
    // to the result.
    fun verifyCredential(input: String) {
        if (securityPreferences.verifyCredential(input)) {
            hasError = false
            scope.launch {
                repository.logActivity(
                    type = EventType.APP_UNLOCKED,
                    message = "Unlocked $targetAppName successfully",
                    targetAppPackage = targetPackageName
                )
            }
            // onUnlocked is called right after the log coroutine is launched, without waiting for
            // the entry to be written.
            onUnlocked()
        } else {
            handleFailedAttempt()
            // Clearing the PIN lets the keypad accept a fresh four digits. The password field
            // keeps its text after a wrong try.
            pinInput = ""
        }
    }

    // Trigger biometrics prompt automatically if available and enabled
    LaunchedEffect(Unit) {
        // A LaunchedEffect keyed on Unit runs once when the screen enters composition. The prompt
        // needs a FragmentActivity, so with any other kind of Context no prompt appears and the
        // credential must be entered by hand.
        if (biometricEnabled && context is FragmentActivity) {
            if (BiometricHelper.isBiometricAvailable(context)) {
                // On success the unlock is logged, the stored failed-attempt count is reset and
                // the screen unlocks. Errors are ignored, which leaves the manual input in place.
                BiometricHelper.showBiometricPrompt(
                    activity = context,
                    title = "Unlock $targetAppName",
                    onSuccess = {
                        scope.launch {
                            repository.logActivity(
                                type = EventType.APP_UNLOCKED,
                                message = "Unlocked $targetAppName successfully",
                                targetAppPackage = targetPackageName
                            )
                        }
                        securityPreferences.resetFailedAttempts()
                        onUnlocked()
                    },
                    onError = { }
                )
            }
        }
    }

    // Constraints are measured after the safe-drawing insets are removed, so maxHeight below is
    // the usable height, not the full screen height.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .windowInsetsPadding(WindowInsets.safeDrawing),
        contentAlignment = Alignment.Center
    ) {
        val screenHeight = maxHeight
        val isCompact = screenHeight < 680.dp
        // For example, a usable height of 700 dp is not compact, since 700 is not below 680, and
        // gets 18 dp. A height of 670 dp is compact but still gets 18 dp, 650 dp is compact and
        // gets 12 dp, and 760 dp gets 28 dp.
        val spacingBelowLogo = if (screenHeight > 740.dp) 28.dp else if (screenHeight > 660.dp) 18.dp else 12.dp

        // The column fills the width up to 440 dp, so the form stays narrow on large screens.
        // Vertical scrolling keeps every control reachable on short screens, and imePadding adds
        // room for the soft keyboard.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 440.dp)
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(horizontal = 24.dp, vertical = if (isCompact) 12.dp else 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header row with branding and help button
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weighted brand row takes whatever width the help button leaves. A long title
                // then ellipsizes instead of pushing the 48 dp touch target off screen.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.weight(1f)
                ) {
                    AppBrandLogo(size = 22.dp, showText = false)
                    Spacer(Modifier.size(8.dp))
                    Text(
                        text = "SECURITY AUTHENTICATION",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 1.1.sp,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // The help button only opens the recovery dialog; attempt state changes only when
                // an answer is submitted.
                IconButton(
                    onClick = { showRecoveryDialog = true },
                    modifier = Modifier
                        .size(48.dp)
                        .testTag("lock_screen_help_button")
                ) {
                    Icon(Icons.Default.Info, contentDescription = "Recover credentials", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(18.dp))
                }
            }

            Spacer(modifier = Modifier.height(if (isCompact) 12.dp else 20.dp))

            // App Details section
            if (targetPackageName.isEmpty() || targetPackageName == context.packageName || targetAppName == "App Protection" || targetAppName == "Settings") {
                // A generic lock badge appears when there is no target package, when the target is
                // this app itself, or when the name is "App Protection" or "Settings". Any other
                // target gets its own icon from AppIconView.
                Box(
                    modifier = Modifier
                        .size(if (isCompact) 64.dp else 78.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f))
                        .border(1.5.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.3f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(if (isCompact) 32.dp else 38.dp), tint = MaterialTheme.colorScheme.primary)
                }
            } else {
                AppIconView(
                    targetPackageName,
                    targetAppName,
                    Modifier.size(if (isCompact) 58.dp else 72.dp),
                    true,
                    true
                )
            }

            Spacer(modifier = Modifier.height(if (isCompact) 10.dp else 14.dp))

            Text(
                text = targetAppName,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = if (isCompact) 20.sp else 23.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The when is used as a value, so it must cover every AuthType. A new type therefore
            // needs a prompt here and an input branch below.
            val welcomeText = when (authType) {
                AuthType.PIN -> "Enter your security PIN"
                AuthType.PATTERN -> "Draw your unlock pattern"
                AuthType.PASSWORD -> "Enter master password"
            }

            Text(
                text = welcomeText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // Error display
            AnimatedVisibility(
                visible = hasError && errorMessage != null,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The banner shows only while hasError is true and a message exists. Typing a
                // digit, deleting one or editing the password sets hasError to false, which fades
                // the banner out.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.error.copy(alpha = 0.1f))
                        .border(1.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.25f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .semantics {
                            // An assertive live region makes accessibility services announce a new
                            // error at once, interrupting other speech.
                            liveRegion = LiveRegionMode.Assertive
                        },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(Icons.Default.Warning, contentDescription = null, tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.size(6.dp))
                    Text(
                        text = errorMessage ?: "",
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                }
            }

            Spacer(modifier = Modifier.height(spacingBelowLogo))

            // 1. PIN Keypad Authentication
            if (authType == AuthType.PIN) {
                // The PIN length of four appears here and in the two checks in onDigitClick; all
                // three numbers must change together.
                PinKeypad(
                    pinLength = 4,
                    currentPin = pinInput,
                    onDigitClick = { digit ->
                        hasError = false
                        if (pinInput.length < 4) {
                            pinInput += digit
                            if (pinInput.length == 4) {
                                // Verification fires on the fourth digit, so there is no submit
                                // key. For example, pinInput "123" plus digit "4" becomes "1234"
                                // and is checked at once. On failure it returns to "", and the
                                // next digit starts a new entry.
                                verifyCredential(pinInput)
                            }
                        }
                    },
                    onDeleteClick = {
                        hasError = false
                        if (pinInput.isNotEmpty()) pinInput = pinInput.dropLast(1)
                    },
                    onBiometricClick = {
                        if (context is FragmentActivity) {
                            // The keypad's biometric button leads here. On success it resets the
                            // stored failed-attempt count and unlocks, and errors are ignored.
                            BiometricHelper.showBiometricPrompt(
                                activity = context,
                                title = "Unlock $targetAppName",
                                onSuccess = {
                                    securityPreferences.resetFailedAttempts()
                                    onUnlocked()
                                },
                                onError = { }
                            )
                        }
                    },
                    biometricEnabled = biometricEnabled,
                    randomized = scrambleKeypad,
                    isError = hasError,
                    digitColor = MaterialTheme.colorScheme.primary
                )
            } else if (authType == AuthType.PATTERN) {
                // 2. Pattern Authentication
                PatternLockView(
                    onPatternComplete = { sequence ->
                        verifyCredential(sequence.joinToString(""))
                    },
                    showPath = !stealthPattern,
                    isError = hasError,
                    color = MaterialTheme.colorScheme.primary,
                    key = attemptCount
                )
            } else {
                // 3. String Password Authentication
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The keyboard submit action and the Unlock button below both verify the same
                    // passwordInput text, and editing that text clears the error state.
                    PasswordInputField(
                        password = passwordInput,
                        onPasswordChange = {
                            passwordInput = it
                            hasError = false
                        },
                        onSubmit = {
                            verifyCredential(passwordInput)
                        },
                        hasError = hasError,
                        errorText = errorMessage
                    )
                    Spacer(Modifier.height(16.dp))
                    Button(
                        onClick = { verifyCredential(passwordInput) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .testTag("unlock_password_button"),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                        content = ComposableSingletonsLockScreenContent.unlockButtonText
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))
        }

        // Recovery dialog
        if (showRecoveryDialog) {
            // The dialog's visibility survives recreation through rememberSaveable, but the typed
            // answer does not. Dismissing or cancelling only hides the dialog, and the earlier
            // answer stays in answerInput while the screen stays composed.
            AlertDialog(
                onDismissRequest = { showRecoveryDialog = false },
                title = { Text("Recover credentials") },
                text = {
                    Column(horizontalAlignment = Alignment.Start) {
                        Text("Answer your secret security question to reset credentials:", fontSize = 14.sp)
                        Spacer(Modifier.height(12.dp))
                        // The question text is read from securityPreferences each time the dialog
                        // composes.
                        Text("Question: ${securityPreferences.securityQuestion.value}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = answerInput,
                            onValueChange = { 
                                answerInput = it
                                answerWrong = false
                            },
                            label = { Text("Answer") },
                            singleLine = true,
                            isError = answerWrong,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                },
                confirmButton = {
                    Button(
                        onClick = {
                            if (securityPreferences.verifySecurityAnswer(answerInput)) {
                                // A correct answer clears the stored failed-attempt count before
                                // unlocking, as both biometric paths do, and hides the dialog
                                // before onUnlocked runs.
                                securityPreferences.resetFailedAttempts()
                                showRecoveryDialog = false
                                onUnlocked()
                            } else {
                                // The wrong-answer flag clears as soon as the answer is edited. A
                                // wrong answer counts as a failed attempt, like a wrong credential.
                                answerWrong = true
                                handleFailedAttempt()
                            }
                        }
                    ) {
                        Text("Unlock")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showRecoveryDialog = false }, content = ComposableSingletonsLockScreenContent.cancelButtonText)
                }
            )
        }
    }
}

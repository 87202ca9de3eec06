/*
 * Shows a full-screen dialog that cannot be dismissed and makes the user pick a lock method (PIN,
 * Pattern or Password), then enter a master credential twice before saving it through
 * SecurityPreferences.setCredential. All state is remembered Compose state inside
 * InitialSecuritySetupDialog: the chosen AuthType, a step flag for enter versus confirm, the two
 * typed entries, the first drawn pattern, an error message, and an attempt counter that is passed
 * to PatternLockView as its key. PIN and password go through one OutlinedTextField and one button.
 * Patterns arrive through the PatternLockView callback. Picking another method chip clears every
 * entry and returns to step 1. Back press, outside taps and onDismissRequest do nothing, so the
 * dialog's only exit is the onSetupComplete call made after a confirmed match has been stored.
 */
package com.example.ui.dialogs

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.AuthType
import com.example.data.security.SecurityPreferences
import com.example.ui.components.AppBrandLogo
import com.example.ui.components.PatternLockView
import com.example.ui.theme.CyberCyan

/**
 * The modifier parameter is applied to the inner Card, not to the full-screen Box around it, so
 * callers shape the card itself.
 */
@Composable
fun InitialSecuritySetupDialog(
    preferences: SecurityPreferences,
    onSetupComplete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is read here during composition because the Toast shown after saving is raised
    // from click and pattern callbacks, where LocalContext cannot be read.
    val context = LocalContext.current
    // PIN is the method preselected when the dialog first appears.
    var authType by remember { mutableStateOf(AuthType.PIN) }
    var step by remember { mutableIntStateOf(1) } // 1 for enter, 2 for confirm
    // For PIN and password, firstInput holds the step 1 entry and confirmInput holds the step 2
    // entry. Both are written only by the text field and compared when the button is pressed in
    // step 2.
    var firstInput by remember { mutableStateOf("") }
    var confirmInput by remember { mutableStateOf("") }
    // Keeps the first valid pattern so the step 2 drawing can be compared with it.
    var patternDraft by remember { mutableStateOf<List<Int>>(emptyList()) }
    // A null value hides the error line.
    var error by remember { mutableStateOf<String?>(null) }
    // This counter is only ever incremented. Its value goes to PatternLockView as key, so a chip
    // change, a too-short pattern, an accepted first pattern and a mismatch each hand the view a
    // new key.
    var attempt by remember { mutableIntStateOf(0) }

    // Non-dismissible dialog on top of the whole app
    Dialog(
        onDismissRequest = { /* No dismissal allowed on initial launch */ },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false // Allow edge-to-edge full screen scale
        )
    ) {
        // Because the platform default width is switched off, this Box fills the dialog window,
        // keeps a 16dp margin and centres the card.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The card stretches across the available width but stops at 420dp, so on wide screens
            // it stays a centred 420dp column.
            Card(
                modifier = modifier
                    .fillMaxWidth()
                    .widthIn(max = 420.dp)
                    .testTag("initial_setup_dialog"),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.surface
                )
            ) {
                // Vertical scrolling keeps the button and pattern view reachable when the window
                // is shorter than the content.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Header logo and subtitle
                    AppBrandLogo(Modifier, 40.dp, true)
                    Spacer(modifier = Modifier.height(10.dp))

                    Text(
                        text = "Welcome to AppLock",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The subtitle reads authType, so it changes as soon as another chip is
                    // picked.
                    Text(
                        text = "Set your Master ${authType.title} to get started",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // Authentication method selector chips
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The `when` below is used as a value and has no else branch, so AuthType
                        // has exactly these three entries. Each gets one chip with weight 1f,
                        // which makes three equal-width chips.
                        AuthType.entries.forEach { type ->
                            val isSelected = (authType == type)
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(38.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(
                                        if (isSelected) CyberCyan else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                                    )
                                    .border(
                                        width = 1.dp,
                                        color = if (isSelected) CyberCyan else MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .clickable {
                                        // Tapping the chip that is already selected does nothing,
                                        // so a half-typed entry survives an accidental tap.
                                        if (authType != type) {
                                            authType = type
                                            // A change of method always restarts at step 1 with
                                            // every entry, the draft pattern and the error
                                            // cleared. This is the only place step goes back to 1.
                                            step = 1
                                            firstInput = ""
                                            confirmInput = ""
                                            patternDraft = emptyList()
                                            error = null
                                            // Bumping attempt gives PatternLockView a new key
                                            // whenever the method changes.
                                            attempt++
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // Chip labels are fixed strings per entry rather than
                                // authType.title.
                                Text(
                                    text = when (type) {
                                        AuthType.PIN -> "PIN"
                                        AuthType.PATTERN -> "Pattern"
                                        AuthType.PASSWORD -> "Password"
                                    },
                                    color = if (isSelected) Color(0xFF0F172A) else MaterialTheme.colorScheme.onSurface,
                                    fontSize = 12.sp,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // Display errors
                    error?.let {
                        // The error shows above the form. It is cleared by any text edit, a chip
                        // change or a successful move to step 2.
                        Text(
                            text = it,
                            color = MaterialTheme.colorScheme.error,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(bottom = 8.dp)
                        )
                    }

                    // Enter / Confirm form based on selected Auth Type
                    when (authType) {
                        // PIN and password share one field and one button. They differ only in
                        // keyboard type and in the PIN digit filter.
                        AuthType.PIN, AuthType.PASSWORD -> {
                            val isPinType = (authType == AuthType.PIN)
                            val labelPrefix = authType.title
                            // For example, a PIN in step 2 gets the label "Confirm Master"
                            // followed by the title.
                            val labelHint = if (step == 1) "Enter Master $labelPrefix" else "Confirm Master $labelPrefix"
                            // The field shows the entry for the current step. Moving to step 2
                            // therefore presents the empty confirmInput while firstInput stays
                            // stored.
                            val currentVal = if (step == 1) firstInput else confirmInput

                            OutlinedTextField(
                                value = currentVal,
                                onValueChange = { newVal ->
                                    // PIN is limited to the 4 digits the lock-screen keypad takes, other types can be longer
                                    if (isPinType) {
                                        // A PIN edit is accepted only if it stays at 4 or fewer
                                        // characters and is all digits. Otherwise the edit is
                                        // dropped and the field keeps its previous value. Pasting
                                        // "12a4" or a 5th digit leaves the text unchanged, but the
                                        // error is still cleared below. Passwords have no length
                                        // limit and no character filter.
                                        if (newVal.length <= 4 && newVal.all { it.isDigit() }) {
                                            if (step == 1) firstInput = newVal else confirmInput = newVal
                                        }
                                    } else {
                                        // Password edits are stored as typed, with no limit on
                                        // length or characters.
                                        if (step == 1) firstInput = newVal else confirmInput = newVal
                                    }
                                    error = null
                                },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text(labelHint) },
                                visualTransformation = PasswordVisualTransformation(),
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = if (isPinType) KeyboardType.NumberPassword else KeyboardType.Password
                                ),
                                singleLine = true,
                                shape = RoundedCornerShape(12.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = CyberCyan
                                )
                            )

                            Spacer(modifier = Modifier.height(16.dp))

                            // The button checks length first, then advances or compares depending
                            // on step, and returns early on a short entry so the step never
                            // changes.
                            Button(
                                onClick = {
                                    val currentEntry = if (step == 1) firstInput else confirmInput
                                    if (currentEntry.length < 4) {
                                        // PIN edits are capped at 4 digits, so this check makes a
                                        // PIN exactly 4 digits: "123" stops here and "1234" moves
                                        // on. A password needs at least 4 characters and has no
                                        // upper bound.
                                        error = "${authType.title} must be at least 4 characters"
                                        return@Button
                                    }

                                    if (step == 1) {
                                        // Nothing is saved at step 1. The entry only waits in
                                        // firstInput for the confirmation.
                                        step = 2
                                        error = null
                                    } else {
                                        // The comparison is exact string equality, so "abcd" and
                                        // "abcD" count as different passwords.
                                        if (firstInput != confirmInput) {
                                            error = "${authType.title}s do not match. Try again."
                                            // On a mismatch only confirmInput is cleared and step
                                            // stays at 2. The user retypes only the confirmation
                                            // against the kept firstInput, unless they switch to
                                            // another method chip.
                                            confirmInput = ""
                                        } else {
                                            // Setup is confirmed, store the credential
                                            preferences.setCredential(firstInput, authType)
                                            // The Toast is shown after setCredential returns. If
                                            // setCredential throws, neither the Toast nor
                                            // onSetupComplete runs.
                                            Toast.makeText(context, "Master ${authType.title} configured successfully!", Toast.LENGTH_SHORT).show()
                                            // The caller is told only after the credential has
                                            // been handed to preferences.
                                            onSetupComplete()
                                        }
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = CyberCyan)
                            ) {
                                // The label follows step, so the same button reads "Next" first
                                // and "Save & Set Protection" on confirmation.
                                Text(
                                    text = if (step == 1) "Next" else "Save & Set Protection",
                                    color = Color.Black,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                        AuthType.PATTERN -> {
                            // There is no button for patterns. Each finished drawing is handled as
                            // soon as the callback fires.
                            val prompt = if (step == 1) "Draw your Master Pattern" else "Redraw Pattern to Confirm"
                            Text(
                                text = prompt,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(modifier = Modifier.height(12.dp))

                            // The callback rejects a short pattern, stores the first drawing at
                            // step 1, and at step 2 compares the drawing with the stored draft
                            // before saving.
                            PatternLockView(
                                onPatternComplete = { pattern ->
                                    if (pattern.size < 4) {
                                        // A pattern of fewer than 4 dots is rejected in either
                                        // step without touching step or patternDraft. For example,
                                        // three dots at step 2 leaves the saved first drawing in
                                        // place.
                                        error = "Connect at least 4 dots"
                                        attempt++
                                        return@PatternLockView
                                    }
                                    val patternStr = pattern.joinToString("")
                                    if (step == 1) {
                                        // The raw list is kept rather than its string, and it is
                                        // joined only when the comparison is made.
                                        patternDraft = pattern
                                        step = 2
                                        error = null
                                        attempt++
                                    } else {
                                        // Both drawings are compared as joined strings: [0, 1, 2,
                                        // 5] becomes "0125", and a confirmation of [0, 1, 2, 4]
                                        // becomes "0124", which fails.
                                        val expectedFirst = patternDraft.joinToString("")
                                        if (expectedFirst != patternStr) {
                                            error = "Patterns do not match. Try again."
                                            // On a mismatch patternDraft is kept, so only the
                                            // confirmation needs redrawing.
                                            attempt++
                                        } else {
                                            // The joined string is what is stored, with
                                            // AuthType.PATTERN passed directly instead of
                                            // authType.
                                            preferences.setCredential(patternStr, AuthType.PATTERN)
                                            Toast.makeText(context, "Master Pattern configured successfully!", Toast.LENGTH_SHORT).show()
                                            // As in the text branch, onSetupComplete runs only
                                            // after the credential has been stored and the Toast
                                            // has been shown.
                                            onSetupComplete()
                                        }
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .widthIn(max = 240.dp)
                                    .aspectRatio(1f),
                                key = attempt,
                                color = CyberCyan
                            )
                        }
                    }
                }
            }
        }
    }
}

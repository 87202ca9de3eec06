/*
 * Runs a two-step dialog that records a new unlock pattern. Four remembered states drive it: step
 * (1 for the first drawing, 2 for the confirmation), firstPattern, error and attempt. Each
 * finished drawing arrives through PatternLockView's onPatternComplete. That callback bumps
 * attempt, then does one of three things: it reports an error, or it stores the first drawing and
 * moves to step 2, or, when the confirmation matches, it saves the pattern through
 * SecurityPreferences, shows a Toast and closes. Start Over returns every state to its starting
 * value, so the flow can begin again without closing the dialog.
 */
package com.example.ui.dialogs

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.security.SecurityPreferences
import com.example.ui.components.PatternLockView
import com.example.ui.theme.CyberCyan

/**
 * Two-step pattern setup: draw a pattern of at least 4 dots, then draw it again. A match is saved
 * as the master pattern, which also makes pattern the unlock method.
 */
@Composable
fun PatternSetupDialog(
    preferences: SecurityPreferences,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // 1 while the first drawing is asked for, 2 during the confirmation; the prompt above the grid
    // animates whenever it changes.
    var step by remember { mutableIntStateOf(1) }
    // Dot indices of the first drawing, kept through failed confirmations and compared by value
    // with each new confirmation drawing.
    var firstPattern by remember { mutableStateOf<List<Int>>(emptyList()) }
    // null means no message; any text is shown under the prompt and also turns on the grid's error
    // look through isError.
    var error by remember { mutableStateOf<String?>(null) }
    // Bumped to clear the grid after each drawing
    var attempt by remember { mutableIntStateOf(0) }

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 420.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = "Set Unlock Pattern",
                        modifier = Modifier.align(Alignment.CenterStart),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.align(Alignment.CenterEnd),
                        content = ComposableSingletonsPatternSetupDialog.closeIcon
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // The content lambda receives step as its target state, so the prompt is chosen
                // from the step and animated on each change between 1 and 2.
                AnimatedContent(
                    targetState = step,
                    label = "pattern_step",
                    content = ComposableSingletonsPatternSetupDialog.stepPrompt
                )

                error?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // attempt is bumped first in every branch, so the grid is reset after short,
                // mismatched and accepted drawings alike.
                PatternLockView(
                    onPatternComplete = { pattern ->
                        attempt++
                        if (pattern.size < 4) {
                            // Checked before the step, so a short drawing in step 2 shows this
                            // message and keeps the stored first pattern; e.g. a 3-dot
                            // confirmation never reaches the match check.
                            error = "Connect at least 4 dots"
                        } else if (step == 1) {
                            firstPattern = pattern
                            step = 2
                            // Clears a message left by an earlier short drawing, so the
                            // confirmation step starts without the error look.
                            error = null
                        } else if (pattern != firstPattern) {
                            // The first pattern is kept, so only the confirmation is drawn again
                            error = "Patterns do not match. Try again."
                        } else {
                            // The dot indices are joined with no separator, e.g. [0, 1, 2, 5] is
                            // saved as "0125".
                            preferences.setPattern(pattern.joinToString(""))
                            Toast.makeText(context, "Unlock pattern saved", Toast.LENGTH_SHORT).show()
                            // Runs only after the save and the Toast, so the dialog closes on a
                            // stored pattern.
                            onDismiss()
                        }
                    },
                    isError = error != null,
                    color = CyberCyan,
                    key = attempt
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Start Over puts step, firstPattern and error back to their starting values
                    // and bumps attempt so the grid is cleared too.
                    OutlinedButton(
                        onClick = {
                            step = 1
                            firstPattern = emptyList()
                            error = null
                            attempt++
                        },
                        content = ComposableSingletonsPatternSetupDialog.startOverLabel
                    )
                    // Cancel, the close icon and a tap outside the dialog all call onDismiss, and
                    // none of them saves anything.
                    TextButton(
                        onClick = onDismiss,
                        content = ComposableSingletonsPatternSetupDialog.cancelLabel
                    )
                }
            }
        }
    }
}

/*
 * Draws a PIN entry pad: a row of dots showing how much of currentPin is entered, then four rows
 * of three round keys. The composable keeps no PIN of its own. Digit, delete and biometric taps go
 * straight to the caller's callbacks, and the dots change only when the caller passes a new
 * currentPin or isError. Every size comes from the width that BoxWithConstraints measures, with
 * steps at 340 dp and 380 dp. The isError flag recolours the dots and starts a shake, which runs
 * through an Animatable that the dots row reads while it is placed.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/**
 * Responsive 3x4 numeric PIN keypad with a row of PIN dots, an optional randomized
 * digit layout, an optional biometric key and a shake animation on error.
 */
@Composable
fun PinKeypad(
    pinLength: Int = 4,
    currentPin: String,
    onDigitClick: (String) -> Unit,
    onDeleteClick: () -> Unit,
    onBiometricClick: (() -> Unit)? = null,
    biometricEnabled: Boolean = true,
    randomized: Boolean = false,
    isError: Boolean = false,
    digitColor: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.primary,
    modifier: Modifier = Modifier
) {
    // The haptic handle is read here during composition because the click lambdas run later,
    // outside composition, where CompositionLocals cannot be read.
    val haptic = LocalHapticFeedback.current
    // remember keeps one Animatable across recompositions, so a shake in progress is not reset.
    // Its value is read only inside the offset lambda below, so each animation frame moves the
    // dots at placement time without recomposing the keypad.
    val offsetX = remember { Animatable(0f) }

    // Shake the PIN dots horizontally when isError becomes true
    LaunchedEffect(isError) {
        // The effect restarts only when isError changes. A flag that stays true across
        // recompositions does not replay the shake, and a change from true to false launches
        // nothing.
        if (isError) {
            // The target equals the start value, 0, so the keyframes alone produce the motion and
            // the row always ends at rest.
            offsetX.animateTo(
                targetValue = 0f,
                animationSpec = keyframes {
                    // The duration matches the time of the last keyframe (350 ms), so the final 0f
                    // lands exactly at the end.
                    durationMillis = 350
                    0f at 0
                    -20f at 50
                    // The offsets become pixels through roundToInt and IntOffset, not dp, so the
                    // swing is 20 px on every screen density. It shrinks from 20 to 15 to 8 before
                    // settling.
                    20f at 100
                    -15f at 150
                    15f at 200
                    -8f at 250
                    8f at 300
                    0f at 350
                }
            )
        }
    }

    // Key layout, randomized or fixed
    val rows = remember(randomized) {
        // The layout is rebuilt only when randomized changes. A shuffled pad therefore keeps the
        // same order for every tap until the flag flips or the keypad leaves composition.
        if (randomized) {
            // Digits 0-9 in random order
            val shuffledNums = (0..9).shuffled()
            // Indices 0 to 8 fill the top three rows and index 9 goes in the bottom middle, so
            // each digit appears exactly once. "BIO" and "DEL" are marker labels that the key loop
            // checks to draw the special keys.
            listOf(
                listOf(shuffledNums[0].toString(), shuffledNums[1].toString(), shuffledNums[2].toString()),
                listOf(shuffledNums[3].toString(), shuffledNums[4].toString(), shuffledNums[5].toString()),
                listOf(shuffledNums[6].toString(), shuffledNums[7].toString(), shuffledNums[8].toString()),
                listOf("BIO", shuffledNums[9].toString(), "DEL")
            )
        } else {
             // The fixed layout is the phone-style order with 0 between the biometric and delete
             // slots.
             listOf(
                 listOf("1", "2", "3"),
                 listOf("4", "5", "6"),
                 listOf("7", "8", "9"),
                 listOf("BIO", "0", "DEL")
             )
        }
    }

    // BoxWithConstraints exposes maxWidth, the width this keypad is allowed to take, which drives
    // every size choice below.
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Responsive breakpoint thresholds
        val isCompact = maxWidth < 340.dp
        // isMedium is also true for compact widths, so each when tests isCompact first. At 320 dp
        // both are true and compact values win. At 360 dp only isMedium holds, and at 400 dp
        // neither does.
        val isMedium = maxWidth < 380.dp

        // For example, at 360 dp a key row takes 3 × 66 + 2 × 20 = 238 dp, and adding 20 dp of
        // padding on each side gives 278 dp. At 330 dp it takes 3 × 58 + 2 × 14 + 2 × 12 = 226 dp.
        val buttonSize = when {
            isCompact -> 58.dp
            isMedium -> 66.dp
            else -> 72.dp
        }

        // keySpacing is the horizontal gap between keys inside a row, and rowSpacing is the
        // vertical gap between rows.
        val keySpacing = when {
            isCompact -> 14.dp
            isMedium -> 20.dp
            else -> 24.dp
        }

        // Row spacing has only two steps, so medium and wide widths share 16 dp.
        val rowSpacing = if (isCompact) 12.dp else 16.dp

        val fontSizeValue = when {
            isCompact -> 24.sp
            isMedium -> 26.sp
            else -> 28.sp
        }

        val biometricIconSize = when {
            isCompact -> 26.dp
            isMedium -> 30.dp
            else -> 32.dp
        }

        val deleteIconSize = when {
            isCompact -> 22.dp
            isMedium -> 24.dp
            else -> 26.dp
        }

        // The dot sizes have two steps only and do not use the medium breakpoint.
        val dotSize = if (isCompact) 14.dp else 16.dp
        val dotsSpacing = if (isCompact) 12.dp else 16.dp
        val headerBottomSpacing = if (isCompact) 14.dp else 20.dp

        // widthIn caps the column at 400 dp, and the box's center alignment keeps it in the middle
        // of wider screens.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 400.dp)
        ) {
            // PIN dots: error colored on error, filled for entered digits, outlined otherwise
            Row(
                horizontalArrangement = Arrangement.spacedBy(dotsSpacing),
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                    .padding(vertical = headerBottomSpacing)
                    .testTag("pin_dots_row")
                    .semantics(mergeDescendants = false) {
                        // With a polite live region, accessibility services announce a change such
                        // as "PIN 2 of 4 entered" after the current speech ends, without reading
                        // the PIN itself.
                        contentDescription = "PIN ${currentPin.length} of $pinLength entered"
                        liveRegion = LiveRegionMode.Polite
                        // While isError is true, the state reads "Error" in place of the digit
                        // count.
                        stateDescription = if (isError) "Error" else "${currentPin.length} digits"
                    }
            ) {
                // The dot count follows pinLength, not currentPin. If pinLength is zero or
                // negative the range is empty and no dots are drawn, and characters beyond
                // pinLength are not shown.
                for (i in 0 until pinLength) {
                    // For example, with currentPin "12" and pinLength 4, dots 0 and 1 are filled
                    // and dots 2 and 3 are outlined.
                    val isFilled = i < currentPin.length
                    // The error case is tested first, so every dot, filled or not, takes the error
                    // colour.
                    val dotModifier = if (isError) {
                        Modifier
                            .size(dotSize)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.error)
                    } else if (isFilled) {
                        Modifier
                            .size(dotSize)
                            .clip(CircleShape)
                            .background(digitColor)
                    } else {
                        // An empty dot gets a faint fill plus an outline so it stays visible on
                        // the surface colour.
                        Modifier
                            .size(dotSize)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                            .border(1.5.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
                    }
                    Box(modifier = dotModifier)
                }
            }

            // This gap is added to the padding below the dots row, giving 22 dp when compact and
            // 32 dp otherwise.
            Spacer(modifier = Modifier.height(if (isCompact) 8.dp else 12.dp))

            // Keypad buttons in 4 rows
            Column(
                verticalArrangement = Arrangement.spacedBy(rowSpacing),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.padding(horizontal = if (isCompact) 12.dp else 20.dp)
            ) {
                // The rows list always has four entries of three labels, so the pad is always a 3
                // × 4 grid.
                rows.forEach { rowDigits ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(keySpacing),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Labels are plain strings. A digit label is passed to onDigitClick
                        // unchanged, and anything other than the two markers is drawn as a digit
                        // key.
                        rowDigits.forEach { label ->
                            if (label == "BIO") {
                                // Biometric key shown only when enabled and a callback is given
                                if (biometricEnabled && onBiometricClick != null) {
                                    // The biometric key is drawn only when biometricEnabled is
                                    // true and onBiometricClick is not null. Otherwise a spacer of
                                    // the same size takes its place.
                                    Box(
                                        modifier = Modifier
                                            .size(buttonSize)
                                            .clip(CircleShape)
                                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f))
                                            .border(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.25f), CircleShape)
                                            .clickable {
                                                // LongPress feedback sets the biometric key apart
                                                // from the lighter tick of digit and delete keys.
                                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                                // The null check above still applies inside this
                                                // lambda because a function parameter cannot be
                                                // reassigned.
                                                onBiometricClick()
                                            }
                                            .testTag("keypad_biometric_button"),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The icon carries the spoken label, since the clickable
                                        // Box gives no description of its own.
                                        Icon(
                                            imageVector = Icons.Default.Fingerprint,
                                            contentDescription = "Biometric Unlock",
                                            modifier = Modifier.size(biometricIconSize),
                                            tint = MaterialTheme.colorScheme.primary
                                        )
                                    }
                                } else {
                                    // Empty placeholder keeping the grid aligned
                                    Spacer(modifier = Modifier.size(buttonSize))
                                }
                            } else if (label == "DEL") {
                                // Backspace key
                                Box(
                                    modifier = Modifier
                                        .size(buttonSize)
                                        .clip(CircleShape)
                                        .background(MaterialTheme.colorScheme.surface)
                                        .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
                                        .clickable {
                                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                            // No argument is passed and currentPin is not checked,
                                            // so a tap with an empty PIN still calls
                                            // onDeleteClick.
                                            onDeleteClick()
                                        }
                                        .testTag("keypad_delete_button"),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Backspace,
                                        contentDescription = "Delete digit",
                                        modifier = Modifier.size(deleteIconSize),
                                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                            } else {
                                // Digit keys 0-9
                                Box(
                                    modifier = Modifier
                                        .size(buttonSize)
                                        .clip(CircleShape)
                                        .background(MaterialTheme.colorScheme.surface)
                                        .border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
                                        .clickable {
                                            // The test tag uses the digit itself, so tests find a
                                            // key by its value wherever the shuffle placed it.
                                            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                            // No length check happens here: onDigitClick fires
                                            // even when currentPin already has pinLength
                                            // characters.
                                            onDigitClick(label)
                                        }
                                        .testTag("keypad_digit_$label"),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The key text uses onSurface instead of digitColor, which
                                    // colours only the filled dots.
                                    Text(
                                        text = label,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = fontSizeValue,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Keeps the fixed pieces of a two-step pattern-setup dialog as lambdas stored once in an object,
 * so every use shares one instance of each. The pieces are a close icon, a step-dependent prompt
 * and labels for the start-over and cancel actions. Only stepPrompt takes input: the caller passes
 * the current step number. The two labels have a RowScope receiver, so they must be invoked from
 * row-scoped content.
 */
package com.example.ui.dialogs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsPatternSetupDialog {
    /**
     * The tint uses the surface-variant content color so the icon reads as secondary. "Close" is
     * what screen readers announce for it.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * target is the step number: 1 shows the first-draw instructions, and any other value, such as
     * 2, shows the confirmation wording. The AnimatedContentScope receiver means it runs as
     * AnimatedContent's per-state content.
     */
    internal val stepPrompt: @Composable AnimatedContentScope.(Int) -> Unit = { target ->
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = if (target == 1) "Draw an unlock pattern" else "Draw pattern again to confirm",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            // The 2dp top padding separates this smaller, muted hint line from the heading above
            // it.
            Text(
                text = if (target == 1) "Connect at least 4 dots" else "Must match the pattern drawn in step 1",
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * The icon's null contentDescription leaves the "Start Over" text as the only spoken label.
     * The 6dp spacer keeps the icon and the text apart.
     */
    internal val startOverLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = "Start Over", fontSize = 12.sp)
    }

    /**
     * A 12sp cancel label, smaller and uncolored compared with the 15sp cyan one used in the
     * app-icon dialog.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel", fontSize = 12.sp)
    }
}

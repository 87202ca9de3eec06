/*
 * Supplies one shared composable that renders bold white 9.5sp "Required" text for a badge. The
 * padding sets the badge's inner spacing. The Text sets no background, so the enclosing container
 * must supply the color behind the white text.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsStartupPermissionDialog {
    internal val requiredBadgeText: @Composable () -> Unit = {
        Text(
            text = "Required",
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
            color = Color.White,
            fontSize = 9.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

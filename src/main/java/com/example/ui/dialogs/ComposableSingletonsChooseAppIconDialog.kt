/*
 * Holds one shared composable lambda that draws a cyan, semibold 15sp "Cancel" label. Its RowScope
 * receiver means it must be invoked from row-scoped content, such as a button body.
 */
package com.example.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CyberCyan

internal object ComposableSingletonsChooseAppIconDialog {
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = CyberCyan,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

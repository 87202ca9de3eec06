/*
 * Shows a filter label as its name followed by the count in parentheses, bold only when that
 * filter is selected.
 */
package com.example.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun FilterLabel(filter: String, count: String, isSelected: Boolean) {
    Text("$filter ($count)", fontSize = 12.sp, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal)
}

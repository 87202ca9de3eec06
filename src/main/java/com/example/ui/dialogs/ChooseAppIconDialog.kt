package com.example.ui.dialogs

import androidx.compose.runtime.Composable
import com.example.data.model.DisguiseType

@Composable
fun DisguiseIconGraphic(type: DisguiseType) {
}

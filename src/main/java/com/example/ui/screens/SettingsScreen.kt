package com.example.ui.screens

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences

@Composable
fun SettingsScreen(repository: AppLockRepository, preferences: SecurityPreferences) {
}

fun buildSettingsAndCustomizationItems(
    onAction: () -> Unit,
    preferences: SecurityPreferences,
    state2: State<*>,
    state3: State<*>,
    state4: State<*>,
    state5: State<*>,
    state6: MutableState<*>,
    context: Context,
    state8: State<*>,
    state9: MutableState<*>,
    state10: MutableState<*>,
    state11: MutableState<*>,
    state12: MutableState<*>,
    state13: MutableState<*>,
    state14: State<*>,
    state15: State<*>,
    state16: State<*>,
    componentName: ComponentName,
    devicePolicyManager: DevicePolicyManager,
    state19: State<*>,
    state20: State<*>,
    state21: State<*>,
    state22: State<*>,
    state23: MutableState<*>,
    state24: MutableState<*>,
    state25: MutableState<*>,
    state26: MutableState<*>,
    state27: MutableState<*>,
    state28: MutableState<*>,
    listScope: LazyListScope
) {
}

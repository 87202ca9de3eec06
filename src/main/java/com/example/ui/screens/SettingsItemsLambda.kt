package com.example.ui.screens

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.security.SecurityPreferences

// Builds the settings list items for the given list scope.
class SettingsItemsLambda(
    val onAction: () -> Unit,
    val preferences: SecurityPreferences,
    val state2: State<*>,
    val state3: State<*>,
    val state4: State<*>,
    val state5: State<*>,
    val state6: MutableState<*>,
    val context: Context,
    val state8: State<*>,
    val state9: MutableState<*>,
    val state10: MutableState<*>,
    val state11: MutableState<*>,
    val state12: MutableState<*>,
    val state13: MutableState<*>,
    val state14: State<*>,
    val state15: State<*>,
    val state16: State<*>,
    val componentName: ComponentName,
    val devicePolicyManager: DevicePolicyManager,
    val state19: State<*>,
    val state20: State<*>,
    val state21: State<*>,
    val state22: State<*>,
    val state23: MutableState<*>,
    val state24: MutableState<*>,
    val state25: MutableState<*>,
    val state26: MutableState<*>,
    val state27: MutableState<*>,
    val state28: MutableState<*>,
) : Function1<LazyListScope, Unit> {
    /**
     * Forwards every captured value in constructor order, with the list scope last. The states are
     * typed State<*>, so the order of this argument list must match
     * buildSettingsAndCustomizationItems exactly. Swapping two states of the same shape still
     * compiles but binds the wrong value. Adding a parameter means updating the constructor and
     * this call together.
     */
    override fun invoke(listScope: LazyListScope) = buildSettingsAndCustomizationItems(
        onAction, preferences, state2, state3, state4, state5, state6, context, state8, state9, state10, state11, state12, state13, state14, state15, state16, componentName, devicePolicyManager, state19, state20, state21, state22, state23, state24, state25, state26, state27, state28, listScope,
    )
}

/*
 * Holds the lifecycle owner, the context and the five permission states; when DisposableEffect
 * invokes it, it passes them and the effect scope to startupPermissionDialogEffect and returns
 * that function's disposal result.
 */
package com.example.ui.dialogs

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

class StartupPermissionDialogEffect(val owner: LifecycleOwner, val context: Context, val accessibility: MutableState<Boolean>, val overlay: MutableState<Boolean>, val usageAccess: MutableState<Boolean>, val camera: MutableState<Boolean>, val notifications: MutableState<Boolean>) : ((DisposableEffectScope) -> DisposableEffectResult) {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        // Compose keeps the returned result and disposes it when the effect's key changes or the
        // dialog leaves composition.
        return startupPermissionDialogEffect(owner, context, accessibility, overlay, usageAccess, camera, notifications, effectScope)
    }
}

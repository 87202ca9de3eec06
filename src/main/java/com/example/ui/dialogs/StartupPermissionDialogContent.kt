/*
 * Wraps the card's inputs in an object that can be passed where a (Composer, Int) -> Unit is
 * expected; each call hands the stored values, with the given composer and change flags, to
 * startupPermissionDialogContent.
 */
package com.example.ui.dialogs

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

class StartupPermissionDialogContent(val asksNotifications: Boolean, val requiredGranted: Boolean, val scrollState: ScrollState, val accessibility: MutableState<Boolean>, val overlay: MutableState<Boolean>, val usageAccess: MutableState<Boolean>, val camera: MutableState<Boolean>, val notifications: MutableState<Boolean>, val context: Context, val launcher: ManagedActivityResultLauncher<String, Boolean>, val onDismiss: (() -> Unit), val allGranted: Boolean) : ((Composer, Int) -> Unit) {
    /**
     * The Boolean flags are fixed when the object is built, while the permission states are read
     * only when the card draws.
     */
    override fun invoke(composer: Composer, changed: Int) {
        return startupPermissionDialogContent(asksNotifications, requiredGranted, scrollState, accessibility, overlay, usageAccess, camera, notifications, context, launcher, onDismiss, allGranted, composer, changed)
    }
}

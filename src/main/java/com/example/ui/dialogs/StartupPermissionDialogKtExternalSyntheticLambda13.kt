package com.example.ui.dialogs

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * Captures all dialog content arguments so startupPermissionDialogContent can be called again with
 * the same values on recomposition.
 */
class StartupPermissionDialogKtExternalSyntheticLambda13(val flagA: Boolean, val flagB: Boolean, val scrollState: ScrollState, val stateA: MutableState<Any>, val stateB: MutableState<Any>, val stateC: MutableState<Any>, val stateD: MutableState<Any>, val stateE: MutableState<Any>, val context: Context, val launcher: ManagedActivityResultLauncher<*, *>, val action: (() -> Unit), val flagC: Boolean) : ((Composer, Int) -> Unit) {
    override fun invoke(p1: Composer, p2: Int) {
        // Composer and the int flags must stay last, in this order, as the content function
        // expects them.
        return startupPermissionDialogContent(flagA, flagB, scrollState, stateA, stateB, stateC, stateD, stateE, context, launcher, action, flagC, p1, p2)
    }
}

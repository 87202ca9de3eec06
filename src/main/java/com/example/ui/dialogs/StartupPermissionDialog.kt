package com.example.ui.dialogs

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

fun startupPermissionDialogEffect(
    owner: LifecycleOwner,
    context: Context,
    stateA: MutableState<Any>,
    stateB: MutableState<Any>,
    stateC: MutableState<Any>,
    stateD: MutableState<Any>,
    stateE: MutableState<Any>,
    effectScope: DisposableEffectScope
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, _ -> }
    owner.lifecycle.addObserver(observer)
    return StartupPermissionDialogOnDispose(owner, observer)
}

fun startupPermissionDialogContent(
    flagA: Boolean,
    flagB: Boolean,
    scrollState: ScrollState,
    stateA: MutableState<Any>,
    stateB: MutableState<Any>,
    stateC: MutableState<Any>,
    stateD: MutableState<Any>,
    stateE: MutableState<Any>,
    context: Context,
    launcher: ManagedActivityResultLauncher<*, *>,
    action: () -> Unit,
    flagC: Boolean,
    composer: Composer,
    changed: Int
) {
}

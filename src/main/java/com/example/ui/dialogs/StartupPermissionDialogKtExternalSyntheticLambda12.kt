package com.example.ui.dialogs

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards a disposable effect to startupPermissionDialogEffect with the captured owner, context
 * and five states, passing the effect scope last.
 */
class StartupPermissionDialogKtExternalSyntheticLambda12(val owner: LifecycleOwner, val context: Context, val stateA: MutableState<Any>, val stateB: MutableState<Any>, val stateC: MutableState<Any>, val stateD: MutableState<Any>, val stateE: MutableState<Any>) : ((DisposableEffectScope) -> DisposableEffectResult) {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        return startupPermissionDialogEffect(owner, context, stateA, stateB, stateC, stateD, stateE, p1)
    }
}

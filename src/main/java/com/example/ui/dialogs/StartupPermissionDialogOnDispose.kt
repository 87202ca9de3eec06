package com.example.ui.dialogs

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Removes the lifecycle observer from its owner when the effect leaves the composition.
 */
class StartupPermissionDialogOnDispose constructor(
    internal val lifecycleOwner: LifecycleOwner,
    internal val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    /**
     * Runs when the effect leaves the composition, so the observer stops getting lifecycle events
     * after the dialog is gone.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

package com.example.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

// Removes the lifecycle observer from its owner when the effect is disposed.
class LifecycleObserverDisposable(private val lifecycleOwner: LifecycleOwner, private val observer: LifecycleEventObserver) : DisposableEffectResult {
    /**
     * Without this removal the observer stays attached to the owner after the composable leaves,
     * leaking it and still receiving events.
     */
    override fun dispose() { lifecycleOwner.lifecycle.removeObserver(observer as LifecycleObserver) }
}

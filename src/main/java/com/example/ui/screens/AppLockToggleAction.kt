/*
 * Turns a lock switch change for one app into a repository write, and is passed around as a plain
 * (Boolean) -> Unit callback.
 */
package com.example.ui.screens

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppLockToggleAction(
    private val scope: CoroutineScope,
    private val repository: AppLockRepository,
    private val app: AppInfoItem,
) : (Boolean) -> Unit {
    override fun invoke(isLocked: Boolean) {
        // Each toggle launches its own coroutine, so the callback returns at once and several
        // writes may run concurrently.
        scope.launch {
            repository.setAppLocked(app.packageName, app.appName, isLocked)
        }
    }
}

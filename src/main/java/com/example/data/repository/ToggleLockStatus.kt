/*
 * Flips an app's lock flag and saves it through the repository, returning the Long that
 * setAppLocked gives back.
 */
package com.example.data.repository

import com.example.data.model.AppInfoItem

internal class ToggleLockStatus(
    private val app: AppInfoItem,
    private val repository: AppLockRepository
) {
    suspend fun toggle(): Long {
        // The new state comes from the flag on this app object, not from the stored record.
        val newState = !app.isLocked
        return repository.setAppLocked(
            packageName = app.packageName,
            appName = app.appName,
            isLocked = newState,
            category = app.category,
            hideNotification = app.hideNotification
        )
    }
}

/*
 * Toggles an app's lock through the repository and raises the permission dialog when the app is
 * locked while protection is off.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

internal class ToggleAppLockAction(
    private val appItem: AppInfoItem,
    private val repository: AppLockRepository,
    private val isProtectionActive: Boolean,
    private val showPermissionDialog: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Computed from the captured item before toggling, so it gives the state being switched
        // to.
        val nextLockedState = !appItem.isLocked
        repository.toggleLockStatus(appItem)
        if (nextLockedState && !isProtectionActive) {
            showPermissionDialog.value = true
        }
    }
}

/*
 * Zero-argument callback for a row's lock switch. Each call launches a new coroutine in the
 * captured scope that runs ToggleAppLockAction, so the caller returns at once. The protection flag
 * used is the one captured when this launcher was built.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleAppLockLauncher(
    private val scope: CoroutineScope,
    private val appItem: AppInfoItem,
    private val repository: AppLockRepository,
    private val isProtectionActive: Boolean,
    private val showPermissionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            ToggleAppLockAction(appItem, repository, isProtectionActive, showPermissionDialog)()
        }
    }
}

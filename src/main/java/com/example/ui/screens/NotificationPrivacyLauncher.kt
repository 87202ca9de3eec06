/*
 * Non-suspending callback that takes the chosen privacy flag and starts NotificationPrivacyAction
 * in the captured scope. It returns before the repository call finishes.
 */
package com.example.ui.screens

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NotificationPrivacyLauncher(
    private val scope: CoroutineScope,
    private val repository: AppLockRepository,
    private val appItem: AppInfoItem
) : (Boolean) -> Unit {
    override fun invoke(isPrivate: Boolean) {
        scope.launch {
            NotificationPrivacyAction(repository, appItem, isPrivate)()
        }
    }
}

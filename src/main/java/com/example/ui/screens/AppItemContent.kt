/*
 * Gives each dashboard row its callbacks, read from the list item at the given index. Each
 * callback is a small action object held in remember and keyed on everything it captures. Each
 * callback is rebuilt only when one of those inputs changes, and all four are then handed to
 * AppLockRowItem.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

import kotlinx.coroutines.CoroutineScope

// AppItemContent renders one dashboard row and wires every callback into remembered app-specific actions.
class AppItemContent(private val items: List<AppInfoItem>, private val scope: CoroutineScope, private val repository: AppLockRepository, private val isProtectionActive: Boolean, private val showPermissionDialog: MutableState<Boolean>, private val onTestLockScreen: (String, String) -> Unit, private val context: Context) {
    /**
     * The LazyItemScope parameter shadows the constructor's CoroutineScope, so the captured
     * coroutine scope is reached as this.scope. The index must lie within items, or the lookup
     * throws.
     */
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val appItem = items[index]
        // Keying on isProtectionActive as well as the item means a change in protection yields a
        // new launcher instead of one holding the old flag.
        val onToggleLock = remember(this.scope, appItem, repository, isProtectionActive, showPermissionDialog) { ToggleAppLockLauncher(this.scope, appItem, repository, isProtectionActive, showPermissionDialog) }
        val onTogglePrivacy = remember(this.scope, repository, appItem) { NotificationPrivacyLauncher(this.scope, repository, appItem) }
        val onTestLock = remember(onTestLockScreen, appItem) { TestLockScreenAction(onTestLockScreen, appItem) }
        val onLaunch = remember(context, appItem) { LaunchAppAction(context, appItem) }
        AppLockRowItem(appItem, onToggleLock, onTogglePrivacy, onTestLock, onLaunch)
    }
}

/*
 * Packages the home screen's list-building code as an object of type (LazyListScope) -> Unit, so
 * it can be passed wherever a lazy-list content lambda is expected. It holds state holders rather
 * than plain values, so each call reads their current contents.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.AppInfoItem

// Lazy list content block of the home screen; passes the captured state on to homeScreenLazyListContent.
class HomeScreenLazyListLambda(
    private val searchQuery: MutableState<String>,
    private val context: Context,
    private val onToggleLock: (AppInfoItem) -> Unit,
    private val isProtectionActive: State<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>,
    private val state3: MutableState<Any?>,
    private val state4: MutableState<Any?>,
    private val state5: MutableState<Any?>,
    private val lockedAppsCount: Int,
    private val appsCount: Int,
    private val state6: State<Any?>,
    private val filteredApps: State<List<AppInfoItem>>,
    private val onDismiss: () -> Any?,
    private val isLoading: State<Boolean>,
    private val onConfirm: () -> Any?,
    private val state9: State<Any?>,
    private val state10: MutableState<Any?>,
    private val onPermissionRequest: () -> Unit,
    private val state11: State<Any?>
) : (LazyListScope) -> Unit {
    /**
     * Runs each time the list asks for its content, with the list's scope as the argument.
     */
    override fun invoke(scope: LazyListScope) {
        // Arguments are positional. Several share the type MutableState<Any?> or State<Any?>, so
        // swapping them would still compile but give each parameter the wrong meaning.
        homeScreenLazyListContent(searchQuery,context,onToggleLock,isProtectionActive,showConfirmDialog,state3,state4,state5,lockedAppsCount,appsCount,state6,filteredApps,onDismiss,isLoading,onConfirm,state9,state10,onPermissionRequest,state11,scope)
    }
}

/*
 * Packs the dashboard screen's lists, counts, flags, dialog toggles and callbacks into one object
 * usable wherever a LazyListScope receiver function is expected. Calling it forwards everything to
 * dashboardLazyList. State and MutableState fields are kept as holders, so reads made later see
 * current values. The plain Int, Boolean and list fields stay as they were at construction.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences

import com.example.data.model.AppInfoItem

import kotlinx.coroutines.CoroutineScope

// Builds the dashboard's lazy list content from the captured screen state.
class DashboardListContent(
    private val items: List<AppInfoItem>,
    private val lockedAppsCount: Int,
    private val appsCount: Int,
    private val allApps: State<List<AppInfoItem>>,
    private val filteredApps: State<List<AppInfoItem>>,
    private val isLoading: State<Boolean>,
    private val onTestLockScreen: (String, String) -> Unit,
    private val scope: CoroutineScope,
    private val repository: AppLockRepository,
    private val context: Context,
    private val query: State<String>,
    private val onSettingsClick: () -> Unit,
    private val preferences: SecurityPreferences,
    private val onPermissionRequest: () -> Unit,
    private val showSettingsDialog: MutableState<Boolean>,
    private val showConfirmDialog: MutableState<Boolean>,
    private val isProtectionActive: Boolean,
    private val showPermissionDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    /**
     * Two values named scope are passed: this.scope, the captured CoroutineScope, sits among the
     * other arguments, while the LazyListScope receiver goes last.
     */
    override fun invoke(scope: LazyListScope) = dashboardLazyList(
        items, lockedAppsCount, appsCount, allApps, filteredApps, isLoading, onTestLockScreen,
        this.scope, repository, context, query, onSettingsClick, preferences, onPermissionRequest,
        showSettingsDialog, showConfirmDialog, isProtectionActive, showPermissionDialog, scope
    )
}

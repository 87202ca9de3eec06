package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences
import kotlinx.coroutines.CoroutineScope

@Composable
fun HomeScreen(repository: AppLockRepository, preferences: SecurityPreferences) {
}

fun dashboardLazyList(
    items: List<AppInfoItem>,
    lockedAppsCount: Int,
    appsCount: Int,
    allApps: State<List<AppInfoItem>>,
    filteredApps: State<List<AppInfoItem>>,
    isLoading: State<Boolean>,
    onTestLockScreen: (String, String) -> Unit,
    scope: CoroutineScope,
    repository: AppLockRepository,
    context: Context,
    query: State<String>,
    onSettingsClick: () -> Unit,
    preferences: SecurityPreferences,
    onPermissionRequest: () -> Unit,
    showSettingsDialog: MutableState<Boolean>,
    showConfirmDialog: MutableState<Boolean>,
    isProtectionActive: Boolean,
    showPermissionDialog: MutableState<Boolean>,
    listScope: LazyListScope
) {
}

fun homeScreenLazyListContent(
    state0: MutableState<Any?>,
    context: Context,
    onChange: (Any?) -> Any?,
    state1: State<Any?>,
    state2: MutableState<Any?>,
    state3: MutableState<Any?>,
    state4: MutableState<Any?>,
    state5: MutableState<Any?>,
    index0: Int,
    index1: Int,
    state6: State<Any?>,
    state7: State<Any?>,
    onDismiss: () -> Any?,
    state8: State<Any?>,
    onConfirm: () -> Any?,
    state9: State<Any?>,
    state10: MutableState<Any?>,
    onAction: () -> Any?,
    state11: State<Any?>,
    listScope: LazyListScope
) {
}

@Composable
fun AppLockRowItem(
    app: AppInfoItem,
    onToggleLock: () -> Unit,
    onTogglePrivacy: (Boolean) -> Unit,
    onTestLock: () -> Unit,
    onLaunch: () -> Unit
) {
}

fun setDashboardPermissionDialog(showPermissionDialog: MutableState<Boolean>, show: Boolean) {
    showPermissionDialog.value = show
}

fun readAllApps(allApps: State<List<AppInfoItem>>): List<AppInfoItem> = allApps.value

package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * The app's main screen: a bottom bar that reaches the dashboard, the apps list, the vault, the
 * intruder alerts and the settings.
 */
@Composable
fun HomeScreen(repository: AppLockRepository, preferences: SecurityPreferences) {
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    val tabs = listOf(
        Triple("Home", Icons.Default.Home, "tab_home"),
        Triple("Apps", Icons.Default.Apps, "tab_apps"),
        Triple("Vault", Icons.Default.Folder, "tab_vault"),
        Triple("Intruders", Icons.Default.Warning, "tab_intruders"),
        Triple("Settings", Icons.Default.Settings, "tab_settings")
    )
    Scaffold(
        bottomBar = {
            NavigationBar {
                tabs.forEachIndexed { index, (label, icon, tag) ->
                    NavigationBarItem(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(label) },
                        modifier = Modifier.testTag(tag)
                    )
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            when (selectedTab) {
                0 -> DashboardScreen(repository, preferences, onSettingsClick = { selectedTab = 4 })
                1 -> AppsScreen(repository)
                2 -> VaultScreen(repository)
                3 -> IntruderAlertsScreen(repository, preferences, onBack = { selectedTab = 0 })
                else -> SettingsScreen(repository, preferences)
            }
        }
    }
}

@Composable
fun DashboardScreen(repository: AppLockRepository, preferences: SecurityPreferences, onSettingsClick: () -> Unit) {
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

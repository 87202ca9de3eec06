/*
 * Builds the main screen and its dashboard tab. HomeScreen keeps the selected bottom-bar index and
 * shows only the screen for that index. DashboardScreen collects installed apps and activity logs
 * from the repository and tracks whether the accessibility service is on. It drives a search
 * field, one lazy list and two dialogs through remembered state. dashboardLazyList emits the
 * status card, lock-all button and app rows from the same values the dashboard gathers, and
 * recentActivityItems appends the latest logs. homeScreenLazyListContent is a second list builder
 * that puts the search field inside the list. ProtectionStatusCard and AppLockRowItem are the card
 * and row those lists use.
 */
package com.example.ui.screens

import android.content.Context
import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.data.local.entity.ActivityLogEntity
import com.example.data.model.AppInfoItem
import com.example.data.model.Severity
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences
import com.example.service.AppLockManager
import com.example.ui.dialogs.StartupPermissionDialog
import com.example.ui.theme.CyberAmber
import com.example.ui.theme.CyberCrimson
import com.example.ui.theme.CyberCyan
import com.example.ui.theme.CyberEmerald
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's main screen: a bottom bar that reaches the dashboard, the apps list, the vault, the
 * intruder alerts and the settings.
 */
@Composable
fun HomeScreen(repository: AppLockRepository, preferences: SecurityPreferences) {
    // rememberSaveable keeps the chosen tab across configuration changes and process recreation;
    // this index is what the when below switches on.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // Order matters: an entry's position is its tab index, so Home is 0 and Settings is 4. That
    // matches the branches of the when and the indexes the dashboard's settings action (4) and the
    // intruders back action (0) jump to.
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
                // Each Triple is taken apart into label, icon and test tag.
                tabs.forEachIndexed { index, (label, icon, tag) ->
                    NavigationBarItem(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(label, maxLines = 1, style = MaterialTheme.typography.labelSmall) },
                        modifier = Modifier.testTag(tag)
                    )
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            // Only the selected screen stays in composition, so leaving a tab drops its remembered
            // state, e.g. the dashboard's search text or the Apps filter.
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

/**
 * Dashboard tab: a search field above a lazy list of status, lock-all control, app rows and recent
 * activity, plus the lock-all confirmation and the permission dialog. onSettingsClick is passed on
 * to the list content.
 */
@Composable
fun DashboardScreen(repository: AppLockRepository, preferences: SecurityPreferences, onSettingsClick: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // null until the first scan of installed apps arrives
    val scannedApps = repository.allInstalledAppsWithStatus.collectAsState(initial = null)
    // Readers of allApps recompose only when the derived list changes; before the first scan it is
    // empty while isLoading is true.
    val allApps = remember { derivedStateOf { scannedApps.value.orEmpty() } }
    val isLoading = remember { derivedStateOf { scannedApps.value == null } }
    val query = remember { mutableStateOf("") }
    // Recomputed whenever the app list or the query changes; a blank query trims to empty, which
    // every name contains, so all apps are kept.
    val filteredApps = remember {
        derivedStateOf { allApps.value.filter { it.appName.contains(query.value.trim(), ignoreCase = true) } }
    }
    // The whole log list is collected; only its first five reach the list below.
    val activityLogs by repository.activityLogs.collectAsState(initial = emptyList())
    // DashboardListContent takes this state too; the dashboard draws no dialog for it.
    val showSettingsDialog = remember { mutableStateOf(false) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    // Set by the onPermissionRequest callback handed to the list content and cleared when
    // StartupPermissionDialog is dismissed.
    val showPermissionDialog = remember { mutableStateOf(false) }
    // Read once on first composition, then kept current by the ON_RESUME observer below.
    var isProtectionActive by remember { mutableStateOf(AppLockManager.isAccessibilityServiceEnabled(context)) }

    // The service is switched on in the system settings, so the state is read again on return.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                isProtectionActive = AppLockManager.isAccessibilityServiceEnabled(context)
            }
        }
        // A new observer on a lifecycle that is already resumed is sent ON_RESUME straight away,
        // so the value is read again just after the first composition.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned as the effect's result; Compose disposes it when lifecycleOwner changes or the
        // dashboard leaves composition.
        HomeScreenObserverDisposable(lifecycleOwner, observer)
    }

    // Counted over all apps rather than the search results; the status card, the button label and
    // the confirmation all use it.
    val lockedAppsCount = allApps.value.count { it.isLocked }
    // Rebuilt on each recomposition. Query, dialog flags and derived lists go in as state objects,
    // while the counts, the current filtered items and isProtectionActive are captured as plain
    // values.
    val listContent = DashboardListContent(
        items = filteredApps.value,
        lockedAppsCount = lockedAppsCount,
        appsCount = allApps.value.size,
        allApps = allApps,
        filteredApps = filteredApps,
        isLoading = isLoading,
        onTestLockScreen = { appName, packageName -> AppLockManager.showLockScreen(context, packageName, appName) },
        scope = scope,
        repository = repository,
        context = context,
        query = query,
        onSettingsClick = onSettingsClick,
        preferences = preferences,
        onPermissionRequest = { showPermissionDialog.value = true },
        showSettingsDialog = showSettingsDialog,
        showConfirmDialog = showConfirmDialog,
        isProtectionActive = isProtectionActive,
        showPermissionDialog = showPermissionDialog
    )

    Column(modifier = Modifier.fillMaxSize()) {
        // Sits outside the LazyColumn, so it stays on screen while the list scrolls.
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            placeholder = { Text("Search apps") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = CyberCyan),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 12.dp)
                .testTag("search_field")
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The dashboard items come first and the recent activity section is appended to the
            // same list after them.
            listContent(this)
            // take(5) keeps at most the first five logs in the order the repository gives them;
            // with none, the No activity yet note is shown.
            recentActivityItems(activityLogs.take(5))
        }
    }

    if (showConfirmDialog.value) {
        // E.g. 3 of 5 locked gives lockAll = true and the Lock all wording; 5 of 5 gives Unlock
        // all. With no apps the button is disabled, so the dialog is not opened from it.
        val lockAll = lockedAppsCount < allApps.value.size
        AlertDialog(
            onDismissRequest = { showConfirmDialog.value = false },
            title = { Text(if (lockAll) "Lock all apps?" else "Unlock all apps?") },
            text = {
                Text(
                    if (lockAll) "Every app in the list will ask for your ${preferences.authType.value.title} before it opens."
                    else "No app will be protected until you lock it again."
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showConfirmDialog.value = false
                        val action = LockAllAppsAction(lockedAppsCount, repository, context, allApps)
                        // The action ends with a Toast, which needs the main thread.
                        scope.launch(Dispatchers.Main.immediate) { action() }
                    },
                    modifier = Modifier.testTag("confirm_lock_all")
                ) { Text(if (lockAll) "Lock All" else "Unlock All", color = CyberCyan) }
            },
            dismissButton = {
                TextButton(onClick = { showConfirmDialog.value = false }) { Text("Cancel") }
            }
        )
    }

    if (showPermissionDialog.value) {
        // Closing this dialog only clears its flag; the dashboard rereads the service state on its
        // own next resume.
        StartupPermissionDialog(onDismiss = { showPermissionDialog.value = false })
    }
}

/**
 * Emits the dashboard list in order: header with a settings button, protection status card,
 * lock-all button, app count title, then a spinner while loading, an empty note, or one row per
 * app keyed by package name. items is the filtered list the rows are drawn from; filteredApps is
 * read for the count in the title.
 */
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
    listScope.item(key = "header") {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("AppLock", fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onSettingsClick) {
                Icon(Icons.Default.Settings, contentDescription = "Settings")
            }
        }
    }
    listScope.item(key = "status") {
        // The subtitle ends with the title of the chosen auth type, read from preferences.
        ProtectionStatusCard(
            isProtectionActive = isProtectionActive,
            lockedAppsCount = lockedAppsCount,
            appsCount = appsCount,
            authTitle = preferences.authType.value.title,
            onEnable = onPermissionRequest
        )
    }
    listScope.item(key = "lock_all") {
        // Only opens the confirmation; it is disabled while appsCount is 0, which includes the
        // time before the first scan.
        Button(
            onClick = { showConfirmDialog.value = true },
            enabled = appsCount > 0,
            colors = ButtonDefaults.buttonColors(containerColor = CyberCyan),
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("lock_all_button")
        ) {
            // Same rule as the confirmation: any unlocked app makes this Lock All.
            Text(if (lockedAppsCount < appsCount) "Lock All" else "Unlock All")
        }
    }
    listScope.item(key = "apps_title") {
        // Counts search results, while the status card counts all apps, so during a search the two
        // numbers can differ.
        Text("Apps (${filteredApps.value.size})", fontWeight = FontWeight.SemiBold)
    }
    when {
        // Checked before the empty case: before the first scan items is also empty, and this order
        // keeps No apps found from showing while loading.
        isLoading.value -> listScope.item(key = "loading") {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = CyberCyan)
            }
        }
        items.isEmpty() -> listScope.item(key = "empty") {
            // A blank query means the scan found no apps; otherwise the query is echoed exactly as
            // typed, untrimmed.
            Text(
                if (query.value.isBlank()) "No apps found" else "No apps match \"${query.value}\"",
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        else -> {
            // AppItemContent gets everything a row needs, including the protection flag, the
            // permission dialog state and the test-lock callback; rows are drawn by index into
            // items.
            val rowContent = AppItemContent(items, scope, repository, isProtectionActive, showPermissionDialog, onTestLockScreen, context)
            // Rows are keyed by package name and all share the content type "app".
            listScope.items(
                count = items.size,
                key = ItemsKeyLookup({ it.packageName }, items),
                contentType = ItemsContentTypeLookup({ "app" }, items)
            ) { index -> rowContent(this, index) }
        }
    }
}

/**
 * Positional twin of [dashboardLazyList]. onToggleLock toggles the lock of the app it is given,
 * onPermissionRequest asks for the missing permissions and showConfirmDialog opens the lock-all
 * confirmation.
 * The remaining values are not read by the list.
 */
fun homeScreenLazyListContent(
    searchQuery: MutableState<String>,
    context: Context,
    onToggleLock: (AppInfoItem) -> Unit,
    isProtectionActive: State<Boolean>,
    showConfirmDialog: MutableState<Boolean>,
    state3: MutableState<Any?>,
    state4: MutableState<Any?>,
    state5: MutableState<Any?>,
    lockedAppsCount: Int,
    appsCount: Int,
    state6: State<Any?>,
    filteredApps: State<List<AppInfoItem>>,
    onDismiss: () -> Any?,
    isLoading: State<Boolean>,
    onConfirm: () -> Any?,
    state9: State<Any?>,
    state10: MutableState<Any?>,
    onPermissionRequest: () -> Unit,
    state11: State<Any?>,
    listScope: LazyListScope
) {
    // Unlike the dashboard, this builder places the search field inside the list, so it scrolls
    // away with the items.
    listScope.item(key = "search") {
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            placeholder = { Text("Search apps") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
    listScope.item(key = "status") {
        // authTitle is null here, so the status subtitle ends after the app counts.
        ProtectionStatusCard(
            isProtectionActive = isProtectionActive.value,
            lockedAppsCount = lockedAppsCount,
            appsCount = appsCount,
            authTitle = null,
            onEnable = { onPermissionRequest() }
        )
    }
    listScope.item(key = "lock_all") {
        // Same wording rule as the dashboard: 2 of 4 locked reads Lock All, 4 of 4 reads Unlock
        // All.
        Button(onClick = { showConfirmDialog.value = true }, enabled = appsCount > 0, modifier = Modifier.fillMaxWidth()) {
            Text(if (lockedAppsCount < appsCount) "Lock All" else "Unlock All")
        }
    }
    val apps = filteredApps.value
    // No empty note here: when loading has finished and no app passes the search, the list ends
    // after the lock-all button.
    if (isLoading.value) {
        listScope.item(key = "loading") { CircularProgressIndicator(color = CyberCyan) }
    } else {
        listScope.items(
            count = apps.size,
            key = ItemsKeyLookup({ it.packageName }, apps),
            contentType = ItemsKeyLambda(DefaultItemsKey, apps)
        ) { index ->
            val app = apps[index]
            // The switch's new value is dropped; onToggleLock receives the app and decides the new
            // state itself.
            AppLockListItem(app, onToggle = { onToggleLock(app) })
        }
    }
}

/**
 * Dashboard app row on the shared AppRowCard. The subtitle reads Locked or Unlocked. After it come
 * launch and test-lock buttons, a notification privacy button for locked apps only, and the lock
 * switch. Only onTogglePrivacy carries a value, the wanted hideNotification setting.
 */
@Composable
fun AppLockRowItem(
    app: AppInfoItem,
    onToggleLock: () -> Unit,
    onTogglePrivacy: (Boolean) -> Unit,
    onTestLock: () -> Unit,
    onLaunch: () -> Unit
) {
    AppRowCard(app, subtitle = {
        Text(
            if (app.isLocked) "Locked" else "Unlocked",
            color = if (app.isLocked) CyberCyan else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
    }) {
        IconButton(onClick = onLaunch, modifier = Modifier.size(36.dp).testTag("launch_${app.packageName}")) {
            Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = "Open ${app.appName}", modifier = Modifier.size(20.dp))
        }
        IconButton(onClick = onTestLock, modifier = Modifier.size(36.dp).testTag("test_lock_${app.packageName}")) {
            Icon(Icons.Default.Visibility, contentDescription = "Test lock screen", modifier = Modifier.size(20.dp))
        }
        // Only a locked app has a stored row whose notification setting can change.
        if (app.isLocked) {
            IconButton(
                onClick = { onTogglePrivacy(!app.hideNotification) },
                modifier = Modifier.size(36.dp).testTag("privacy_${app.packageName}")
            ) {
                // Icon, description and tint all follow hideNotification: a crossed-out bell in
                // cyan while content is hidden, and the description names what a tap will do.
                Icon(
                    if (app.hideNotification) Icons.Default.NotificationsOff else Icons.Default.Notifications,
                    contentDescription = if (app.hideNotification) "Show notification content" else "Hide notification content",
                    tint = if (app.hideNotification) CyberCyan else LocalContentColor.current,
                    modifier = Modifier.size(20.dp)
                )
            }
        }
        // onToggleLock takes no value, so the caller decides the new lock state from the app it
        // holds.
        Switch(
            checked = app.isLocked,
            onCheckedChange = { onToggleLock() },
            colors = SwitchDefaults.colors(checkedTrackColor = CyberCyan),
            modifier = Modifier.testTag("lock_switch_${app.packageName}")
        )
    }
}

/**
 * Green shield and Protection active when the accessibility service is on; otherwise a red
 * warning, Protection off and an Enable button that calls onEnable. The subtitle reads e.g. 3 of
 * 10 apps locked, followed by a middle dot and authTitle when that is not null.
 */
@Composable
private fun ProtectionStatusCard(
    isProtectionActive: Boolean,
    lockedAppsCount: Int,
    appsCount: Int,
    authTitle: String?,
    onEnable: () -> Unit
) {
    // accent colors the icon and the title, and at 12% alpha the card background.
    val accent = if (isProtectionActive) CyberEmerald else CyberCrimson
    Card(
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = accent.copy(alpha = 0.12f)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                if (isProtectionActive) Icons.Default.Shield else Icons.Default.Warning,
                contentDescription = null,
                tint = accent,
                modifier = Modifier.size(36.dp)
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    if (isProtectionActive) "Protection active" else "Protection off",
                    fontWeight = FontWeight.Bold,
                    color = accent
                )
                Text(
                    "$lockedAppsCount of $appsCount apps locked" + (authTitle?.let { " · $it" } ?: ""),
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            if (!isProtectionActive) {
                Button(
                    onClick = onEnable,
                    colors = ButtonDefaults.buttonColors(containerColor = CyberCyan),
                    modifier = Modifier.testTag("enable_protection")
                ) { Text("Enable") }
            }
        }
    }
}

/**
 * Appends the recent activity section: a title, a note when there are no logs, and one row per log
 * keyed by its id, each with a severity-colored dot and a relative time.
 */
private fun LazyListScope.recentActivityItems(logs: List<ActivityLogEntity>) {
    item(key = "activity_title") {
        Text("Recent activity", fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp))
    }
    if (logs.isEmpty()) {
        item(key = "activity_empty") {
            Text("No activity yet", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
    }
    // Log ids as keys let a row follow its entry when newer logs push it down.
    items(
        count = logs.size,
        key = ItemKeyByIndex({ (it as ActivityLogEntity).id }, logs),
        contentType = ItemsContentTypeLambda(ItemsDefaultKey, logs)
    ) { index ->
        val log = logs[index]
        // The when has no else branch, so every Severity value must have a color here.
        val color = when (log.severity) {
            Severity.ALERT -> CyberCrimson
            Severity.WARNING -> CyberAmber
            Severity.INFO -> CyberCyan
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An 8 dp dot clipped to a circle and filled with the severity color.
            Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(color))
            Spacer(Modifier.width(10.dp))
            Column {
                Text(log.description, fontSize = 13.sp)
                // Relative to the current time, so a log written five minutes earlier reads like
                // "5 minutes ago"; timestamp is taken as epoch milliseconds.
                Text(
                    DateUtils.getRelativeTimeSpanString(log.timestamp).toString(),
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/*
 * Shows every installed app with its lock state in one lazy list: a header with the locked count,
 * a search field, a row of filter chips and one card per app with a lock switch. AppsScreen
 * collects the apps from the repository, keeps the chosen filter and the search text in remembered
 * state, filters the apps and hands everything to the list content. appsScreenItems takes those
 * same values and emits the items into a LazyListScope. matchesFilter decides which apps a chip
 * keeps, and AppRowCard is the card layout shared by AppLockListItem here and AppLockRowItem on
 * the dashboard.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository
import com.example.ui.components.AppIconView
import com.example.ui.theme.CyberCyan
import kotlinx.coroutines.CoroutineScope

@Composable
fun AppsScreen(repository: AppLockRepository) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Empty until the repository emits its first list, so the header briefly reads 0 of 0 apps
    // locked.
    val allApps = repository.allInstalledAppsWithStatus.collectAsState(initial = emptyList())
    // Either All, Locked, Unlocked or a category name; matchesFilter interprets it.
    val selectedFilter = remember { mutableStateOf("All") }
    val query = remember { mutableStateOf("") }
    // Chip counts: how many of the given apps the filter keeps
    val countText = { filter: String, apps: List<AppInfoItem> -> apps.count { matchesFilter(it, filter) }.toString() }
    // An app must pass both the chip and the search. The query is trimmed and matched
    // case-insensitively anywhere in the name, so " mail " keeps "My Mail", and an empty query
    // keeps every app.
    val items = allApps.value.filter {
        matchesFilter(it, selectedFilter.value) && it.appName.contains(query.value.trim(), ignoreCase = true)
    }
    // lockedAppsCount counts all apps rather than the filtered ones, so the header stays the same
    // while the user searches or switches chips.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = AppsScreenLazyListContent(
            items = items,
            allApps = allApps,
            countText = countText,
            lockedAppsCount = allApps.value.count { it.isLocked },
            scope = scope,
            repository = repository,
            context = context,
            selectedFilter = selectedFilter,
            query = query
        )
    )
}

/** "All", "Locked" and "Unlocked" go by lock state; any other filter is a category name. */
private fun matchesFilter(app: AppInfoItem, filter: String): Boolean = when (filter) {
    "All" -> true
    "Locked" -> app.isLocked
    "Unlocked" -> !app.isLocked
    else -> app.category == filter
}

/**
 * Emits the Apps list in order: header, search field, filter chips, an empty note when nothing
 * passes, then one row per app keyed by package name. The package-name keys let a row keep its
 * place and state when the list is filtered again.
 */
fun appsScreenItems(
    items: List<AppInfoItem>,
    allApps: State<List<AppInfoItem>>,
    countText: (String, List<AppInfoItem>) -> String,
    lockedAppsCount: Int,
    scope: CoroutineScope,
    repository: AppLockRepository,
    context: Context,
    selectedFilter: MutableState<String>,
    query: MutableState<String>,
    listScope: LazyListScope
) {
    // The three fixed filters come first, then each category once in alphabetical order; e.g.
    // categories Tools, Games, Tools give All, Locked, Unlocked, Games, Tools.
    val filters = listOf("All", "Locked", "Unlocked") + allApps.value.map { it.category }.distinct().sorted()
    // Counts use all apps and ignore both the search and the current chip; with 3 of 10 apps
    // locked the Locked chip is paired with "3" and Unlocked with "7".
    val chips = filters.map { it to countText(it, allApps.value) }

    listScope.item(key = "header") {
        Column {
            Text("Apps", fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text(
                "$lockedAppsCount of ${allApps.value.size} apps locked",
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
    listScope.item(key = "search") {
        // Typing writes query, which recomposes AppsScreen and filters items again.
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
                .testTag("apps_search_field")
        )
    }
    listScope.item(key = "filters") {
        // AppsFilterChipItem receives the chips and the selected filter state; the LazyRow asks it
        // for each chip by index.
        val chipContent = AppsFilterChipItem(chips, selectedFilter)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The key lambda reads the filter name out of each chip pair, so chips are keyed by
            // name.
            items(
                count = chips.size,
                key = ItemKeyByIndex({ (it as Pair<*, *>).first as String }, chips),
                contentType = NestedItemsContentTypeLambda(NestedItemsDefaultKey, chips)
            ) { index -> chipContent(this, index) }
        }
    }
    // The header, search field and chips stay visible above the note, so the user can change the
    // filter or the query to bring apps back.
    if (items.isEmpty()) {
        listScope.item(key = "empty") {
            Text("No apps here", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    // Rows are requested by index into items, the same list the keys are taken from, so each index
    // and its key always refer to the same app.
    val rowContent = ItemsContent(items, scope, repository)
    listScope.items(
        count = items.size,
        key = ItemKeyByIndex({ (it as AppInfoItem).packageName }, items),
        contentType = ItemContentTypeByIndex(NullItemContentType, items)
    ) { index -> rowContent.Content(this, index) }
}

/**
 * Row of the Apps list: the category as subtitle and a lock switch whose new checked value goes
 * straight to onToggle.
 */
@Composable
fun AppLockListItem(app: AppInfoItem, onToggle: (Boolean) -> Unit) {
    AppRowCard(app, subtitle = {
        Text(app.category, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }) {
        // The switch only shows app.isLocked; it moves once the caller updates that app and the
        // list emits again.
        Switch(
            checked = app.isLocked,
            onCheckedChange = onToggle,
            colors = SwitchDefaults.colors(checkedTrackColor = CyberCyan),
            modifier = Modifier.testTag("lock_switch_${app.packageName}")
        )
    }
}

/** The card that app rows share: icon, name and a subtitle, then the row's own controls. */
@Composable
internal fun AppRowCard(app: AppInfoItem, subtitle: @Composable () -> Unit, controls: @Composable RowScope.() -> Unit) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("app_row_${app.packageName}")
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // highlighted follows the lock state, so locked apps stand out in both lists.
            AppIconView(app.packageName, app.appName, Modifier.size(40.dp), highlighted = app.isLocked)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the name column the width left over by the icon and the controls.
            Column(modifier = Modifier.weight(1f)) {
                // One line with an ellipsis, so a long name cannot push the controls off the row.
                Text(app.appName, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                subtitle()
            }
            // controls runs in the Row's scope, so callers may size or weight their own controls.
            controls()
        }
    }
}

/**
 * Holds composable lambdas created once, so every use shares the same instance; selectedFilterIcon
 * is a check icon sized for a filter chip.
 */
internal object ComposableSingletonsAppsScreen {
    val selectedFilterIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(FilterChipDefaults.IconSize))
    }
}

package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository
import kotlinx.coroutines.CoroutineScope

@Composable
fun AppsScreen(repository: AppLockRepository) {
}

fun appsScreenItems(
    items: List<AppInfoItem>,
    allApps: State<List<AppInfoItem>>,
    filterLabel: Function2<*, *, *>,
    lockedAppsCount: Int,
    scope: CoroutineScope,
    repository: AppLockRepository,
    context: Context,
    selectedFilter: MutableState<String>,
    filterState: MutableState<*>,
    listScope: LazyListScope
) {
}

@Composable
fun AppLockListItem(app: AppInfoItem, onToggle: (Boolean) -> Unit) {
}

internal object ComposableSingletonsAppsScreenKt {
    val lambda195205701: @Composable () -> Unit = {}
}

internal class AppsScreenFilterAction(
    private val filterKey: String,
    private val selectedFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() = setSelectedFilter(selectedFilter, filterKey)
}

internal class AppsScreenChipLabel(
    private val filterKey: String,
    private val filterLabel: String,
    private val isSelected: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
    }
}

fun setSelectedFilter(selectedFilter: MutableState<String>, filter: String) {
    selectedFilter.value = filter
}

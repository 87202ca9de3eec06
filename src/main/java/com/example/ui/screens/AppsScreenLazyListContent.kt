/*
 * Bundles everything the apps list needs into a (LazyListScope) -> Unit object, so a lazy list can
 * take it as its content builder. Invoking it forwards every stored field unchanged to
 * appsScreenItems, together with the list scope it receives.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

import kotlinx.coroutines.CoroutineScope

class AppsScreenLazyListContent(
    private val items: List<AppInfoItem>,
    private val allApps: State<List<AppInfoItem>>,
    private val countText: (String, List<AppInfoItem>) -> String,
    private val lockedAppsCount: Int,
    private val scope: CoroutineScope,
    private val repository: AppLockRepository,
    private val context: Context,
    private val selectedFilter: MutableState<String>,
    private val query: MutableState<String>,
) : (LazyListScope) -> Unit {
    /**
     * The parameter named scope is the LazyListScope and shadows the CoroutineScope field, so the
     * field has to be passed as this.scope. The two have different types, so swapping them would
     * not compile.
     */
    override fun invoke(scope: LazyListScope) {
        appsScreenItems(
            items = items,
            allApps = allApps,
            countText = countText,
            lockedAppsCount = lockedAppsCount,
            scope = this.scope,
            repository = repository,
            context = context,
            selectedFilter = selectedFilter,
            query = query,
            listScope = scope,
        )
    }
}

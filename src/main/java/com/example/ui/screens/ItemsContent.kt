/*
 * Renders one apps-list row by index, pairing the app with a toggle callback that writes its
 * locked state through the repository.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

import kotlinx.coroutines.CoroutineScope

class ItemsContent(
    private val items: List<AppInfoItem>,
    private val scope: CoroutineScope,
    private val repository: AppLockRepository,
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        val app = items[index]
        // Keying remember on scope, repository and app keeps the same callback across
        // recompositions until one of them changes.
        val onToggle = remember(this.scope, repository, app) { AppLockToggleAction(this.scope, repository, app) }
        AppLockListItem(app, onToggle)
    }
}

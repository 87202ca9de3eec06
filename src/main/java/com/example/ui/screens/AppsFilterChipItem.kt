package com.example.ui.screens

import com.example.ui.theme.CyberCyan

/**
 * Renders one filter chip per lazy-list index, reading and updating the shared selected filter.
 */
internal class AppsFilterChipItem(
    private val items: List<Pair<String, String>>,
    private val selectedFilter: androidx.compose.runtime.MutableState<String>,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(
        p1: androidx.compose.foundation.lazy.LazyItemScope,
        p2: Int,
    ) {
        // Each entry pairs a filter key with its display label; p2 must be a valid index into
        // items or this throws.
        val (filterKey, filterLabel) = items[p2]
        // Selection is decided by comparing keys, not labels, so two entries with the same key
        // would both show as selected.
        val isSelected = selectedFilter.value == filterKey
        // Only the selected chip shows a leading icon
        val leadingIcon = if (isSelected) {
            ComposableSingletonsAppsScreen.selectedFilterIcon
        } else {
            null
        }
        androidx.compose.material3.FilterChip(
            selected = isSelected,
            onClick = androidx.compose.runtime.remember(
                selectedFilter,
                filterKey,
            ) { AppsScreenFilterAction(filterKey = filterKey, selectedFilter = selectedFilter) },
            label = AppsScreenChipLabel(filterKey = filterKey, filterLabel = filterLabel, isSelected = isSelected),
            colors = androidx.compose.material3.FilterChipDefaults.filterChipColors(
                selectedContainerColor = CyberCyan,
                selectedLabelColor = androidx.compose.ui.graphics.Color(0xFF0F172A),
                selectedLeadingIconColor = androidx.compose.ui.graphics.Color(0xFF0F172A),
            ),
            shape = androidx.compose.foundation.shape.RoundedCornerShape(
                androidx.compose.ui.unit.Dp(
                    12.0f,
                ),
            ),
            leadingIcon = leadingIcon,
        )
    }
}

/*
 * Draws one filter chip of a lazy list from a list of filter key and count pairs, as a callable
 * object used in place of an item lambda. Each chip compares the shared selectedFilter value with
 * its own key to pick its selected look. A click passes the chip's key and that state to
 * FilterSelectAction.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.CyberCyan

/**
 * Implements the composable type (LazyItemScope, Int) -> Unit, so an instance can serve directly
 * as item content; the scope argument goes unused.
 */
internal class AppsFilterChipItem(
    private val items: List<Pair<String, String>>,
    private val selectedFilter: MutableState<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Each entry pairs a filter key with its count; index must be a valid index into
        // items or this throws.
        val (filterKey, count) = items[index]
        // Reading the state's value during composition makes this chip recompose when the
        // selection changes.
        val isSelected = selectedFilter.value == filterKey
        // Only the selected chip shows a leading icon
        val leadingIcon = if (isSelected) {
            ComposableSingletonsAppsScreen.selectedFilterIcon
        } else {
            null
        }
        // The click action is remembered per state and key, so recompositions reuse it until
        // either changes.
        FilterChip(
            selected = isSelected,
            onClick = remember(
                selectedFilter,
                filterKey,
            ) { FilterSelectAction(filter = filterKey, selectedFilter = selectedFilter) },
            label = { FilterLabel(filter = filterKey, count = count, isSelected = isSelected) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = CyberCyan,
                selectedLabelColor = Color(0xFF0F172A),
                selectedLeadingIconColor = Color(0xFF0F172A),
            ),
            shape = RoundedCornerShape(12.dp),
            leadingIcon = leadingIcon,
        )
    }
}

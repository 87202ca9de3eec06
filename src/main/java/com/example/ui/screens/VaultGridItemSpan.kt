package com.example.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.example.data.local.entity.VaultItemEntity

// Maps a grid index to the span computed for the item at that index
class VaultGridItemSpan(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<VaultItemEntity>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Looks up the item at the grid index and passes it to the span lambda; an out-of-range index
     * throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}

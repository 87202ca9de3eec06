/*
 * Renders one vault grid cell: it takes the item at the given index and passes VaultGridItem
 * remembered open and delete callbacks built from the shared scope, repository and viewer state.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.data.local.entity.VaultItemEntity
import com.example.data.repository.AppLockRepository
import kotlinx.coroutines.CoroutineScope

@Composable
fun LazyGridItemScope.VaultGridItemContent(
    index: Int,
    items: List<VaultItemEntity>,
    scope: CoroutineScope,
    repository: AppLockRepository,
    context: Context,
    viewingItem: androidx.compose.runtime.MutableState<VaultItemEntity?>,
    decryptedNoteText: androidx.compose.runtime.MutableState<String?>,
    decryptedBytes: androidx.compose.runtime.MutableState<ByteArray?>
) {
    // index must lie within items, or this throws.
    val item = items[index]
    // The callback object is reused across recompositions and rebuilt only when item, scope or
    // repository change; the state holders are not keys.
    val onOpen = remember(item, scope, repository) {
        OpenVaultItemAction(item, scope, viewingItem, repository, decryptedNoteText, decryptedBytes)
    }
    val onDelete = remember(scope, repository, item, context) {
        DeleteVaultItemAction(scope, repository, item, context)
    }
    VaultGridItem(item, onOpen, onDelete)
}

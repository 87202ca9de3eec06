/*
 * Deletes a vault item through the repository, then sets the viewed item to null; the reset is
 * skipped if deletion throws.
 */
package com.example.ui.screens

import com.example.data.local.entity.VaultItemEntity
import com.example.data.repository.AppLockRepository

suspend fun deleteVaultItemAndClearViewing(
    repository: AppLockRepository,
    item: VaultItemEntity,
    viewingItem: androidx.compose.runtime.MutableState<VaultItemEntity?>
) {
    repository.deleteVaultItem(item)
    viewingItem.value = null
}

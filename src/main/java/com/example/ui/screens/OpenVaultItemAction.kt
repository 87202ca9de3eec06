/*
 * Builds the open-item callback for a vault grid cell: it marks the item as viewed at once, then
 * decrypts it in a coroutine via decryptVaultItemForView.
 */
package com.example.ui.screens

import com.example.data.local.entity.VaultItemEntity
import com.example.data.repository.AppLockRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OpenVaultItemAction(
    private val item: VaultItemEntity,
    private val scope: CoroutineScope,
    private val viewingItem: androidx.compose.runtime.MutableState<VaultItemEntity?>,
    private val repository: AppLockRepository,
    private val decryptedNoteText: androidx.compose.runtime.MutableState<String?>,
    private val decryptedBytes: androidx.compose.runtime.MutableState<ByteArray?>
) : () -> Unit {
    override fun invoke() {
        // Set synchronously, so the viewed item changes before decryption has finished.
        viewingItem.value = item
        scope.launch {
            decryptVaultItemForView(item, repository, decryptedNoteText, decryptedBytes)
        }
    }
}

/*
 * Decrypts a vault item through the repository and publishes the result into one of two Compose
 * state holders for a viewer to read.
 */
package com.example.ui.screens

import com.example.data.local.entity.VaultItemEntity
import com.example.data.model.VaultItemType
import com.example.data.repository.AppLockRepository

suspend fun decryptVaultItemForView(
    item: VaultItemEntity,
    repository: AppLockRepository,
    decryptedNoteText: androidx.compose.runtime.MutableState<String?>,
    decryptedBytes: androidx.compose.runtime.MutableState<ByteArray?>
) {
    // Secret notes decrypt to text, every other item type to raw bytes
    if (item.itemType == VaultItemType.SECRET_NOTE) {
        // Only the matching holder is written; the other keeps whatever value it already held.
        decryptedNoteText.value = repository.decryptSecretNote(item)
    } else {
        decryptedBytes.value = repository.decryptVaultItemBytes(item)
    }
}

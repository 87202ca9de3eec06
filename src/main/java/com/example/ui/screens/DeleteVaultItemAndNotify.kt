/*
 * Deletes a vault item through the repository, then shows a short confirmation toast; the toast
 * appears only if deletion returned normally.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast
import com.example.data.local.entity.VaultItemEntity
import com.example.data.repository.AppLockRepository

suspend fun deleteVaultItemAndNotify(
    repository: AppLockRepository,
    item: VaultItemEntity,
    context: Context
) {
    repository.deleteVaultItem(item)
    Toast.makeText(context, "Item deleted", Toast.LENGTH_SHORT).show()
}

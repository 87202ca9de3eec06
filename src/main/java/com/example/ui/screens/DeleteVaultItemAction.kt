/*
 * Wraps deletion of one vault item as a no-argument callback that starts the suspend
 * delete-and-toast routine in the given scope.
 */
package com.example.ui.screens

import android.content.Context
import com.example.data.local.entity.VaultItemEntity
import com.example.data.repository.AppLockRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteVaultItemAction(
    private val scope: CoroutineScope,
    private val repository: AppLockRepository,
    private val item: VaultItemEntity,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Fire-and-forget: invoke returns at once and the launched job is not kept.
        scope.launch {
            deleteVaultItemAndNotify(repository, item, context)
        }
    }
}

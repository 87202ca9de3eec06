/*
 * Wraps deleting one intruder log as a no-argument function: each invoke launches a coroutine in
 * the given scope and returns without waiting for the deletion to finish.
 */
package com.example.ui.screens

import com.example.data.local.entity.IntruderLogEntity
import com.example.data.repository.AppLockRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteIntruderLogAction(
    private val scope: CoroutineScope,
    private val repository: AppLockRepository,
    private val log: IntruderLogEntity,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            repository.deleteIntruderLog(log.id, log.photoPath)
        }
    }
}

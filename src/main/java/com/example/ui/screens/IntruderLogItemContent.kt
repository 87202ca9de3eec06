/*
 * Renders one intruder log row, chosen by index from a fixed list. Viewing puts the entry into a
 * shared state holder for the screen to read. Deleting launches a repository call on the given
 * coroutine scope with the entry's id and photo path.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.data.local.entity.IntruderLogEntity
import com.example.data.repository.AppLockRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Content of one intruder log item in the lazy list.
class IntruderLogItemContent(
    private val items: List<IntruderLogEntity>,
    private val coroutineScope: CoroutineScope,
    private val repository: AppLockRepository,
    private val viewingLog: MutableState<IntruderLogEntity?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val log = items[index]
        // Both callbacks capture this log, so a tap acts on the entry the row was built with.
        IntruderLogRow(
            log = log,
            onView = { viewingLog.value = log },
            onDelete = { coroutineScope.launch { repository.deleteIntruderLog(log.id, log.photoPath) } },
        )
    }
}

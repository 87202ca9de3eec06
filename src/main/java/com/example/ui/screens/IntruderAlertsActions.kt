/*
 * Suspend helpers for intruder-alert screen actions, each handing its work to the repository. The
 * test capture raises a shared busy flag, tries a front-camera capture, records the result and
 * then lowers the flag. The delete helper clears the viewed log after deletion, so the removed
 * entry is no longer held as the viewed log.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner

import com.example.data.local.entity.IntruderLogEntity
import com.example.data.repository.AppLockRepository
import com.example.service.CameraHelper

import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun captureTestIntruderSnapshot(
    context: Context,
    repository: AppLockRepository,
    isCapturingTest: MutableState<Boolean>,
    lifecycleOwner: LifecycleOwner,
    currentThreshold: State<Int>,
) {
    isCapturingTest.value = true
    Toast.makeText(context, "Capturing test intruder snapshot...", Toast.LENGTH_SHORT).show()
    // A failed or timed-out capture still records the entry, just without a photo.
    val capturedBitmap = try {
        // Caps the capture at 3000 ms; on timeout withTimeoutOrNull returns null instead of
        // throwing, so recording still goes ahead.
        withTimeoutOrNull(3000L) {
            CameraHelper.captureFrontCameraImage(context, lifecycleOwner)
        }
    } catch (e: Exception) {
        null
    }
    repository.recordIntruder(
        capturedBitmap,
        context.packageName,
        "AppLock (Test)",
        currentThreshold.value,
    )
    // Reset only after recordIntruder returns, so the busy flag covers both the capture and the
    // save.
    isCapturingTest.value = false
    Toast.makeText(context, "Intruder snapshot saved to log!", Toast.LENGTH_SHORT).show()
}

internal suspend fun deleteIntruderLogAndClearViewing(
    repository: AppLockRepository,
    log: IntruderLogEntity,
    viewingLog: MutableState<IntruderLogEntity?>,
) {
    repository.deleteIntruderLog(log.id, log.photoPath)
    // Cleared only after the delete returns, so the viewed log stays set while the deletion runs.
    viewingLog.value = null
}

internal suspend fun clearAllIntruderLogs(repository: AppLockRepository) {
    repository.clearAllIntruderLogs()
}

/*
 * Selects one log for viewing: each invoke stores the captured log in viewingLog, replacing any
 * previous selection.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.local.entity.IntruderLogEntity

internal class ViewIntruderLogAction(
    private val log: IntruderLogEntity,
    private val viewingLog: MutableState<IntruderLogEntity?>,
) : () -> Unit {
    override fun invoke() {
        viewingLog.value = log
    }
}

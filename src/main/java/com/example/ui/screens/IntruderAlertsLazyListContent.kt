/*
 * Packages everything the intruder-alerts list needs into a callable that takes a LazyListScope,
 * so it can be passed wherever a list-building lambda is expected. Construction captures the
 * callbacks, the shared Compose state, the permission launcher, the coroutine scope and the
 * repository. Each invoke forwards all of them unchanged, together with the scope it receives, to
 * intruderAlertsScreenContent.
 */
package com.example.ui.screens

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner

import com.example.data.local.entity.IntruderLogEntity
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences

import kotlinx.coroutines.CoroutineScope

internal class IntruderAlertsLazyListContent(
    private val onBack: () -> Unit,
    private val isCapturingTest: MutableState<Boolean>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val repository: AppLockRepository,
    private val currentThreshold: State<Int>,
    private val preferences: SecurityPreferences,
    private val intruderLogs: State<List<IntruderLogEntity>>,
    private val viewingLog: MutableState<IntruderLogEntity?>,
    private val isEnabled: State<Boolean>,
    private val showTestDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Holds no state of its own; the State and MutableState fields are read or written by the
     * callee, so the values it sees depend on when they are read, not on when this object was
     * built.
     */
    override fun invoke(listScope: LazyListScope) {
        intruderAlertsScreenContent(
            onBack = onBack,
            isCapturingTest = isCapturingTest,
            permissionLauncher = permissionLauncher,
            scope = scope,
            context = context,
            lifecycleOwner = lifecycleOwner,
            repository = repository,
            currentThreshold = currentThreshold,
            preferences = preferences,
            intruderLogs = intruderLogs,
            viewingLog = viewingLog,
            isEnabled = isEnabled,
            showTestDialog = showTestDialog,
            listScope = listScope,
        )
    }
}

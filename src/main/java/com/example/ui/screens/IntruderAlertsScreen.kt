package com.example.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import com.example.data.local.entity.IntruderLogEntity
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences
import kotlinx.coroutines.CoroutineScope

@Composable
fun IntruderAlertsScreen(repository: AppLockRepository, preferences: SecurityPreferences, onBack: () -> Unit) {
}

fun intruderAlertsScreenContent(
    onBack: () -> Unit,
    isCapturingTest: MutableState<Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    scope: CoroutineScope,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    repository: AppLockRepository,
    currentThreshold: State<Int>,
    preferences: SecurityPreferences,
    intruderLogs: State<List<IntruderLogEntity>>,
    viewingLog: MutableState<IntruderLogEntity?>,
    isEnabled: State<Boolean>,
    showTestDialog: MutableState<Boolean>,
    listScope: LazyListScope
) {
}

@Composable
fun IntruderLogRow(log: IntruderLogEntity, onView: () -> Unit, onDelete: () -> Unit) {
}

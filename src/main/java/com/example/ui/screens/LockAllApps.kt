package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.State

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

// Locks every app unless all of them are already locked, in which case everything is unlocked.
private suspend fun lockAllApps(
    lockedAppsCount: Int,
    repository: AppLockRepository,
    context: Context,
    allApps: State<List<AppInfoItem>>,
) {
    // Locks when any app is still unlocked; only when the count reaches the list size does the
    // action become unlock-all.
    val shouldLock = lockedAppsCount < allApps.value.size
    // Runs before the toast, so the message is shown only after the repository call returns
    // without throwing.
    repository.setAllAppsLocked(shouldLock)
    android.widget.Toast.makeText(context, if (shouldLock) "Locked all apps" else "Unlocked all apps", android.widget.Toast.LENGTH_SHORT).show()
}

/*
 * Suspend action that switches all apps between locked and unlocked through the repository, then
 * shows a short toast.
 */
package com.example.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.State

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

internal class LockAllAppsAction(private val lockedAppsCount: Int, private val repository: AppLockRepository, private val context: Context, private val allApps: State<List<AppInfoItem>>) {
    /**
     * With 3 of 5 locked it locks all, and with 5 of 5 it unlocks all.
     */
    suspend operator fun invoke() { val lockAll = lockedAppsCount < allApps.value.size; repository.setAllAppsLocked(lockAll); Toast.makeText(context, if (lockAll) "All apps locked" else "All apps unlocked", Toast.LENGTH_SHORT).show() }
}

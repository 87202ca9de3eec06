/*
 * Zero-argument callback that asks AppLockManager to launch the protected app by the item's
 * package name.
 */
package com.example.ui.screens

import android.content.Context

import com.example.data.model.AppInfoItem
import com.example.service.AppLockManager

internal class LaunchAppAction(private val context: Context, private val appItem: AppInfoItem) : () -> Unit {
    override fun invoke() { AppLockManager.launchProtectedApp(context, appItem.packageName) }
}

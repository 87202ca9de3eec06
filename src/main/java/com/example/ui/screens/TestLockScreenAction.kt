/*
 * Zero-argument callback forwarding the item's app name, then its package name, to the test lock
 * screen handler.
 */
package com.example.ui.screens

import com.example.data.model.AppInfoItem

internal class TestLockScreenAction(private val onTestLockScreen: (String, String) -> Unit, private val appItem: AppInfoItem) : () -> Unit {
    override fun invoke() { onTestLockScreen(appItem.appName, appItem.packageName) }
}

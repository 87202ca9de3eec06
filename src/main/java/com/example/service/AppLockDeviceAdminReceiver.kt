package com.example.service

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.example.AppLockApplication

/**
 * Device admin that anti-uninstall turns on: while it is active the app cannot be uninstalled.
 * The anti-uninstall setting follows whether the admin is active.
 */
class AppLockDeviceAdminReceiver : DeviceAdminReceiver() {
    override fun onEnabled(context: Context, intent: Intent) {
        (context.applicationContext as AppLockApplication).securityPreferences.setAntiUninstallEnabled(true)
    }

    override fun onDisabled(context: Context, intent: Intent) {
        (context.applicationContext as AppLockApplication).securityPreferences.setAntiUninstallEnabled(false)
    }
}

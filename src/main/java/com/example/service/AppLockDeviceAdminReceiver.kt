package com.example.service

import android.app.admin.DeviceAdminReceiver

/**
 * Device admin that anti-uninstall turns on: while it is active the app cannot be uninstalled.
 */
class AppLockDeviceAdminReceiver : DeviceAdminReceiver()

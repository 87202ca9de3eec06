/*
 * Describes one app by package name and label with lock flags; category defaults to General.
 */
package com.example.data.model

data class AppInfoItem(
    val packageName: String,
    val appName: String,
    val isLocked: Boolean,
    val isRecommended: Boolean = false,
    val isSystemApp: Boolean = false,
    val category: String = "General",
    val hideNotification: Boolean = false
)

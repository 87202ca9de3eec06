/*
 * Merges the installed-app list with the stored lock records, so each app carries its lock and
 * notification-hiding flags, then returns the merged list sorted.
 */
package com.example.data.repository

import com.example.data.local.entity.LockedAppEntity
import com.example.data.model.AppInfoItem

internal class AllInstalledAppsWithStatusTransform(
    private val lockedEntities: List<LockedAppEntity>,
    private val installedApps: List<AppInfoItem>
) {
    fun transform(): List<AppInfoItem> {
        // Keyed by package name; if two entities share a package, associateBy keeps the last one.
        val lockedMap = lockedEntities.associateBy { it.packageName }
        val mapped = installedApps.map { app ->
            val entity = lockedMap[app.packageName]
            // An app with no matching entity falls back to isLocked = false and hideNotification =
            // false; its other fields are kept as they were.
            app.copy(
                isLocked = entity?.isLocked ?: false,
                hideNotification = entity?.hideNotification ?: false
            )
        }
        // Locked apps first, then recommended ones, then alphabetically by name
        return mapped.sortedWith(
            compareByDescending<AppInfoItem> { it.isLocked }
                .thenByDescending { it.isRecommended }
                .thenBy { it.appName.lowercase() }
        )
    }
}

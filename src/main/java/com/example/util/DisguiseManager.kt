package com.example.util

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.example.data.model.DisguiseType

/**
 * Switches the launcher entry: each DisguiseType has an activity-alias in the manifest, and only
 * the chosen one stays enabled.
 */
object DisguiseManager {
    /**
     * Must match the activity-alias names in the manifest exactly; renaming an enum entry breaks
     * the match.
     */
    fun aliasName(type: DisguiseType): String = "com.example.alias.${type.name}"

    fun applyDisguise(context: Context, type: DisguiseType) {
        val packageManager = context.packageManager
        // Every entry is set, not only the chosen one, so exactly one alias is left enabled.
        DisguiseType.entries.forEach { entry ->
            val state = if (entry == type) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            // DONT_KILL_APP keeps the process running while the launcher entry changes.
            packageManager.setComponentEnabledSetting(
                ComponentName(context, aliasName(entry)), state, PackageManager.DONT_KILL_APP
            )
        }
    }
}

package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "locked_apps")
data class LockedAppEntity(
    @PrimaryKey val packageName: String,
    val appName: String,
    val isLocked: Boolean,
    val category: String = "Applications",
    val addedTimestamp: Long = System.currentTimeMillis(),
    val lockCount: Int = 0,
    val lastUnlockedTimestamp: Long = 0L,
    val hideNotification: Boolean = false
)

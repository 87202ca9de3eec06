package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "intruder_logs")
data class IntruderLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val capturedTimestamp: Long = System.currentTimeMillis(),
    val photoPath: String,
    val attemptedAppPackage: String,
    val attemptedAppName: String,
    val failedAttemptsCount: Int,
    val resolved: Boolean = false
)

package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lock_schedules")
data class LockScheduleEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val startMinutes: Int,
    val endMinutes: Int,
    val daysOfWeekMask: Int,
    val isEnabled: Boolean = true
)

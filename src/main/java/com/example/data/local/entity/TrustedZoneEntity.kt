/*
 * Defines the Room row for one named zone in the trusted_zones table; new zones start enabled with
 * radiusMeters 100.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trusted_zones")
data class TrustedZoneEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: String,
    val identifier: String,
    val radiusMeters: Int = 100,
    val isEnabled: Boolean = true
)

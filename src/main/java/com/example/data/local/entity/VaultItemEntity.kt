/*
 * Defines the Room row for one vault item in the vault_items table, keyed by an id that Room
 * assigns on insert while it is 0.
 */
package com.example.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.data.model.VaultItemType

/**
 * createdTimestamp defaults to the clock when the object is constructed, not when the row is
 * saved.
 */
@Entity(tableName = "vault_items")
data class VaultItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val itemType: VaultItemType,
    val encryptedFilePath: String,
    val originalFileName: String = "",
    val fileSize: Long = 0L,
    val createdTimestamp: Long = System.currentTimeMillis(),
    val noteContent: String = "", // For secret notes
    val isFavorite: Boolean = false
)

/*
 * Converts the three enum types to and from their constant names for Room columns. Each reader
 * falls back to a fixed constant when the stored text matches no constant, so renaming or removing
 * a constant remaps old rows instead of throwing.
 */
package com.example.data.local

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.example.data.model.EventType
import com.example.data.model.Severity
import com.example.data.model.VaultItemType

/**
 * Room converters storing enums by name; unknown names map back to a default value.
 */
@ProvidedTypeConverter
class DatabaseConverters {
  @TypeConverter
  fun fromVaultItemType(value: VaultItemType): String = value.name

  /**
   * valueOf is case-sensitive and throws on unknown text, and runCatching turns that into the
   * default. For example, a stored "photo" reads back as PHOTO.
   */
  @TypeConverter
  fun toVaultItemType(value: String): VaultItemType =
      runCatching { VaultItemType.valueOf(value) }.getOrDefault(VaultItemType.PHOTO)

  @TypeConverter fun fromEventType(value: EventType): String = value.name

  @TypeConverter
  fun toEventType(value: String): EventType =
      runCatching { EventType.valueOf(value) }.getOrDefault(EventType.APP_UNLOCKED)

  @TypeConverter fun fromSeverity(value: Severity): String = value.name

  @TypeConverter
  fun toSeverity(value: String): Severity =
      runCatching { Severity.valueOf(value) }.getOrDefault(Severity.INFO)
}

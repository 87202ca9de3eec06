/*
 * Five color themes, each with a string id, a title, and primary and background colors as
 * 0xAARRGGBB longs.
 */
package com.example.data.model

/**
 * Ids differ from constant names, e.g. MIDNIGHT_OBSIDIAN has id midnight.
 */
enum class LockTheme(val id: String, val title: String, val primaryHex: Long, val bgHex: Long) {
    CYBER_SHIELD("cyber_shield", "Cyber Shield", 0xFF00E5FFL, 0xFF0A0F1DL),
    MIDNIGHT_OBSIDIAN("midnight", "Midnight Obsidian", 0xFF818CF8L, 0xFF0B0E14L),
    NEON_GUARD("neon_guard", "Neon Guard", 0xFF10B981L, 0xFF051B11L),
    AURORA_GRADIENT("aurora", "Aurora Horizon", 0xFFEC4899L, 0xFF180A22L),
    MINIMAL_SLATE("minimal", "Minimal Slate", 0xFF94A3B8L, 0xFF1E293BL)
}

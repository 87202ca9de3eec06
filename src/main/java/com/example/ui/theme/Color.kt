package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ==========================================
// 1. BRAND COLORS
// ==========================================
val LogoBluePrimary = Color(0xFF2563EB)     // Deep vibrant blue
val LogoBlueLight = Color(0xFF3B82F6)       // Lighter blue
val LogoBlueDark = Color(0xFF1D4ED8)        // Dark blue
val LogoBlueDeep = Color(0xFF1E3A8A)        // Deepest navy blue
val LogoWhite = Color(0xFFFFFFFF)           // White
val LogoFrost = Color(0xFFEFF6FF)           // Light frost white-blue

// ==========================================
// 2. PREMIUM SOLID PALETTES
// ==========================================

// Dark Theme Colors (Slate Grey / Navy)
val SlateBackground = Color(0xFF090D16)     // Deep Charcoal / Slate background
val SlateSurface = Color(0xFF0F172A)        // Solid Slate-900 surface
val SlateSurfaceVariant = Color(0xFF1E293B) // Solid Slate-800 card surface
val SlateBorder = Color(0xFF27354A)         // Solid slate border
/**
 * Alpha byte 0x1F is 31 of 255, about 12%, so the slate-400 outline blends into whatever surface
 * lies beneath.
 */
val SlateBorderSubtle = Color(0x1F94A3B8)   // Slate-400 at ~12% alpha for sleek outlines

// Typography text for Dark theme
val CyberTextPrimary = Color(0xFFF8FAFC)    // Slate-50
val CyberTextSecondary = Color(0xFF94A3B8)  // Slate-400
/**
 * Identical value to CyberTextSecondary; the two names are separate, so changing one leaves the
 * other untouched.
 */
val CyberTextMuted = Color(0xFF94A3B8)      // Slate-400 (crisp & readable on dark backgrounds)
/**
 * Darker than CyberTextMuted on dark backgrounds, so contrast is lower; keep it to decorative
 * hints.
 */
val CyberTextMutedDecorative = Color(0xFF64748B)  // Slate-500 (decorative hints only)

// Light Theme Colors (Pure Frost / Premium Slate Grey)
val LightBackground = Color(0xFFF8FAFC)     // Crystal white background
val LightSurface = Color(0xFFFFFFFF)        // Pure premium white
val LightSurfaceVariant = Color(0xFFF1F5F9) // Subtle slate-100
val LightBorder = Color(0xFFE2E8F0)         // Clean slate-200
/**
 * Same 0x1F alpha (about 12%) as the dark subtle border, applied here to slate-900 for light
 * backgrounds.
 */
val LightBorderSubtle = Color(0x1F0F172A)   // Slate-900 at ~12% alpha for soft clean outlines

val LightTextPrimary = Color(0xFF0F172A)    // Dark slate-900
val LightTextSecondary = Color(0xFF475569)  // Slate-600
val LightTextMuted = Color(0xFF64748B)      // Slate-500 (crisp & readable on light backgrounds)

// Logo matching colors
val SecurityBlue = Color(0xFF2563EB)        // Primary brand trust Blue
val SecurityBlueLight = Color(0xFF3B82F6)   // Lighter blue for glow
/**
 * Alpha byte 0x26 is 38 of 255, about 15%, over the same RGB as SecurityBlueLight.
 */
val SecurityBlueGlow = Color(0x263B82F6)    // Blue for tactile glow (15% alpha)
val ShieldGreen = Color(0xFF10B981)         // Success Green
val WarningAmber = Color(0xFFF59E0B)        // Caution Amber
val AlertRed = Color(0xFFEF4444)            // Danger Crimson/Red

// ==========================================
// ALIASES
// ==========================================
val CyberDarkBackground = SlateBackground
val CyberDarkSurface = SlateSurface
val CyberDarkSurfaceVariant = SlateSurfaceVariant
val CyberDarkBorder = SlateBorder
val CyberDarkBorderSubtle = SlateBorderSubtle

/**
 * The Cyber aliases point at the palette values, so editing a base colour updates every alias that
 * names it.
 */
val CyberCyan = SecurityBlueLight
/**
 * Literal colour with no base palette entry, unlike the neighbouring aliases.
 */
val CyberCyanHover = Color(0xFF60A5FA)
val CyberIndigo = SecurityBlue
/**
 * Literal colour with no base palette entry, not tied to the brand blues.
 */
val CyberPurple = Color(0xFF6366F1)
val CyberEmerald = ShieldGreen
val CyberAmber = WarningAmber
val CyberCrimson = AlertRed

val CyberLightBackground = LightBackground
val CyberLightSurface = LightSurface
val CyberLightSurfaceVariant = LightSurfaceVariant
val CyberLightBorder = LightBorder
val CyberLightBorderSubtle = LightBorderSubtle
/**
 * Resolves through CyberIndigo to SecurityBlue, the same primary both colour schemes use.
 */
val CyberLightPrimary = CyberIndigo
val CyberLightTextPrimary = LightTextPrimary
val CyberLightTextSecondary = LightTextSecondary
val CyberLightTextMuted = LightTextMuted

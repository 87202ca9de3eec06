/*
 * Provides two Material 3 theme wrappers built on the fixed slate-and-blue dark and light color
 * schemes defined here. AppLockTheme picks one of the fixed schemes from a dark flag, which by
 * default comes from the theme mode, and pairs it with the shared Typography. MyApplicationTheme
 * uses the system dynamic schemes on Android 12 and later when dynamicColor is set, and otherwise
 * delegates to AppLockTheme. Both fixed schemes share primary, secondary, tertiary and error
 * colors and differ in containers, surfaces, text and outlines.
 */
package com.example.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.data.model.AppThemeMode

// Premium Dark Theme (Solid Slate Navy, deep charcoal shades, and clear slate text)
private val DarkColorScheme = darkColorScheme(
    primary = SecurityBlue,
    onPrimary = Color.White,
    primaryContainer = LogoBlueDeep,
    onPrimaryContainer = Color(0xFFDBEAFE),
    
    secondary = SecurityBlueLight,
    onSecondary = Color.White,
    secondaryContainer = SlateSurfaceVariant,
    onSecondaryContainer = Color(0xFFE2E8F0),
    
    tertiary = ShieldGreen,
    onTertiary = Color.White,
    
    background = SlateBackground,
    onBackground = CyberTextPrimary,
    
    surface = SlateSurface,
    onSurface = CyberTextPrimary,
    surfaceVariant = SlateSurfaceVariant,
    onSurfaceVariant = CyberTextSecondary,
    
    error = AlertRed,
    onError = Color.White,
    
    outline = SlateBorder,
    outlineVariant = SlateBorderSubtle
)

// Clean Frost / White Models
private val LightColorScheme = lightColorScheme(
    primary = SecurityBlue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDBEAFE),
    onPrimaryContainer = LogoBlueDeep,
    
    secondary = SecurityBlueLight,
    onSecondary = Color.White,
    secondaryContainer = LogoFrost,
    onSecondaryContainer = Color(0xFF1E40AF),
    
    tertiary = ShieldGreen,
    onTertiary = Color.White,
    
    background = LightBackground,
    onBackground = LightTextPrimary,
    
    surface = LightSurface,
    onSurface = LightTextPrimary,
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = LightTextSecondary,
    
    error = AlertRed,
    onError = Color.White,
    
    outline = LightBorder,
    outlineVariant = LightBorderSubtle
)

/**
 * darkTheme only defaults from mode, so an explicit darkTheme overrides mode entirely; for
 * example, mode = LIGHT with darkTheme = true still yields the dark scheme.
 */
@Composable
fun AppLockTheme(
    mode: AppThemeMode = AppThemeMode.SYSTEM,
    darkTheme: Boolean = when (mode) {
        AppThemeMode.SYSTEM -> isSystemInDarkTheme()
        AppThemeMode.LIGHT -> false
        AppThemeMode.DARK -> true
    },
    content: @Composable () -> Unit
) {
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Dynamic schemes are used only when requested and the SDK is at least S (Android 12); on
    // older devices dynamicColor is ignored and the fixed schemes apply.
    if (dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // The dynamic scheme builders need a Context, read here from the composition.
        val context = LocalContext.current
        val colorScheme = if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    } else {
        // Only darkTheme is forwarded, so AppLockTheme's mode stays SYSTEM but has no effect,
        // because a default is not evaluated when the argument is passed.
        AppLockTheme(darkTheme = darkTheme, content = content)
    }
}

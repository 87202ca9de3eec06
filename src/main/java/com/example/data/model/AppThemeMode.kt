/*
 * Lists the three theme modes, each carrying a display title.
 */
package com.example.data.model

enum class AppThemeMode(val title: String) {
    SYSTEM("System Default"),
    LIGHT("Light Theme"),
    DARK("Dark Theme")
}

/*
 * Enumerates the eight disguise options as plain title and description text; the enum itself
 * changes no icon or launcher name.
 */
package com.example.data.model

enum class DisguiseType(val title: String, val description: String) {
    /**
     * NONE is the option that keeps the original name and icon.
     */
    NONE("Original (AppLock)", "App appears with original AppLock shield icon and name"),
    CALCULATOR("Calculator", "App appears as Calculator in launcher with calculator icon"),
    CALENDAR("Calendar", "App appears as Calendar in launcher with calendar icon"),
    CLOCK("Clock", "App appears as Clock in launcher with clock icon"),
    MUSIC("Music", "App appears as Music in launcher with music player icon"),
    WEATHER("Weather", "App appears as Weather in launcher with weather icon"),
    NOTES("Notes", "App appears as Notes in launcher with notes icon"),
    STEALTH("Hide / System Utility", "Disguises app as inconspicuous system utility")
}

/*
 * Maps relock delays in seconds to named presets with titles and descriptions; fromSeconds turns a
 * stored number back into a preset.
 */
package com.example.data.model

enum class AutoLockTimeout(val seconds: Int, val title: String, val description: String) {
    IMMEDIATE(0, "Lock immediately", "Relock as soon as the app goes into the background"),
    SECONDS_30(30, "After 30 seconds", "Grace period allows quick switching without relocking"),
    MINUTE_1(60, "After 1 minute", "App remains unlocked for 1 minute after leaving"),
    MINUTE_5(300, "After 5 minutes", "Convenient for prolonged multitasking"),
    /**
     * CUSTOM's -1 is not a real duration; it only marks the non-preset choice.
     */
    CUSTOM(-1, "Custom duration", "Set a specific auto-lock timeout duration");

    companion object {
        /**
         * Any value other than 0, 30, 60 or 300 falls to CUSTOM, e.g. 120 gives CUSTOM whose
         * seconds is -1, so the 120 is lost.
         */
        fun fromSeconds(seconds: Int): AutoLockTimeout {
            return when (seconds) {
                0 -> IMMEDIATE
                30 -> SECONDS_30
                60 -> MINUTE_1
                300 -> MINUTE_5
                else -> CUSTOM
            }
        }
    }
}

/*
 * Names five event kinds as bare constants with no attached fields.
 */
package com.example.data.model

enum class EventType {
    APP_UNLOCKED,
    FAILED_ATTEMPT,
    INTRUDER_CAPTURED,
    VAULT_ACCESSED,
    SETTINGS_MODIFIED
}

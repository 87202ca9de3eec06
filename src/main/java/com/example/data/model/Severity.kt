/*
 * Three severity levels; their ordinals run from 0 for INFO to 2 for ALERT.
 */
package com.example.data.model

enum class Severity {
    INFO,
    WARNING,
    ALERT
}

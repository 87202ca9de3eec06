/*
 * Lists the three unlock methods, each with a display title.
 */
package com.example.data.model

enum class AuthType(val title: String) {
    PIN("PIN Code"),
    PATTERN("Pattern Lock"),
    PASSWORD("Password")
}

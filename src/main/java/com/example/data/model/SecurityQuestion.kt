/*
 * Pairs a numeric id with the text of one security question.
 */
package com.example.data.model

data class SecurityQuestion(
    val id: Int,
    val question: String
)

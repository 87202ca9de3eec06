/*
 * Click callback that makes its fixed filter string the current selection in the shared
 * MutableState.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

internal class FilterSelectAction(
    private val filter: String,
    private val selectedFilter: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedFilter.value = filter
    }
}

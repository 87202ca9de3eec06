/*
 * Saves a secret note from the dialog's title and content state, then closes the dialog.
 */
package com.example.ui.screens

import com.example.data.repository.AppLockRepository

suspend fun createSecretNoteAndClose(
    repository: AppLockRepository,
    noteTitle: androidx.compose.runtime.MutableState<String>,
    noteContent: androidx.compose.runtime.MutableState<String>,
    showCreateNoteDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    repository.createSecretNote(noteTitle.value, noteContent.value)
    // Reached only if the save returns without throwing.
    showCreateNoteDialog.value = false
}

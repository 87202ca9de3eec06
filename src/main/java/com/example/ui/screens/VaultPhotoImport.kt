/*
 * Imports a picked media URI into the vault through the repository, then shows a short
 * confirmation toast.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.AppLockRepository

suspend fun importPhotoToVault(
    repository: AppLockRepository,
    uri: Uri,
    context: Context,
    selectedTab: MutableState<Int>
) {
    // The flag is true only when tab index 1 is selected.
    repository.importMediaToVault(
        uri,
        "Vault Item",
        selectedTab.value == 1
    )
    Toast.makeText(
        context,
        "Encrypted and stored in Vault",
        Toast.LENGTH_SHORT
    ).show()
}

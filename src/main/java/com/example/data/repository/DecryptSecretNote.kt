/*
 * Produces a vault note's plaintext through the repository's cryptoManager, decrypting either the
 * inline note text or the contents of the item's encrypted file.
 */
package com.example.data.repository

import com.example.data.local.entity.VaultItemEntity
import java.io.File

internal class DecryptSecretNote(
    private val item: VaultItemEntity,
    private val repository: AppLockRepository
) {
    fun decrypt(): String {
        // Inline note content takes precedence over the encrypted file
        return if (item.noteContent.isNotEmpty()) {
            repository.cryptoManager.decryptString(item.noteContent)
        } else {
            // With no inline text and no file on disk, the result is an empty string; read or
            // decrypt exceptions are not caught here and reach the caller.
            val encFile = File(item.encryptedFilePath)
            if (encFile.exists()) {
                val encText = encFile.readText()
                repository.cryptoManager.decryptString(encText)
            } else {
                ""
            }
        }
    }
}

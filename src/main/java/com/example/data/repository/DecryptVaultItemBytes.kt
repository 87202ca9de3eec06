/*
 * Reads a vault item's encrypted file and returns its bytes decrypted through the repository's
 * cryptoManager.
 */
package com.example.data.repository

import com.example.data.local.entity.VaultItemEntity
import java.io.File

internal class DecryptVaultItemBytes(
    private val item: VaultItemEntity,
    private val repository: AppLockRepository
) {
    // Returns null when the file is missing or cannot be decrypted
    fun decrypt(): ByteArray? {
        // Every exception from reading or decrypting becomes null, so callers cannot tell a
        // missing file from a failed decryption.
        return try {
            val encFile = File(item.encryptedFilePath)
            if (encFile.exists()) {
                repository.cryptoManager.decryptFileToBytes(encFile)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}

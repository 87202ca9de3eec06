package com.example.ui.components

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Installed apps' icons, loaded once from the package manager and kept for the process.
 */
object AppIconCache {
    private val icons = ConcurrentHashMap<String, ImageBitmap>()

    fun get(packageName: String): ImageBitmap? = icons[packageName]

    /** Returns null when the package is not installed or its icon cannot be drawn. */
    suspend fun loadIcon(context: Context, packageName: String): ImageBitmap? = withContext(Dispatchers.IO) {
        runCatching {
            context.packageManager.getApplicationIcon(packageName).toBitmap(96, 96).asImageBitmap()
        }.getOrNull()?.also { icons[packageName] = it }
    }
}

package com.example.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CyberCyan

/**
 * Renders the real app icon for [packageName], with a letter-initial fallback
 * if no icon is available.
 *
 * [highlighted] tints the fallback tile and initial CyberCyan and, together
 * with [showLock], shows a lock badge in the bottom-end corner.
 */
@Composable
fun AppIconView(
    packageName: String,
    appName: String,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
    showLock: Boolean = true
) {
    // The context is captured here because produceState's coroutine cannot read composition
    // locals. It is then passed to AppIconCache.loadIcon.
    val context: Context = LocalContext.current
    // Use a cached icon immediately if we already have it, then load async
    // otherwise. produceState keeps the value alive across recompositions.
    val iconState = produceState(initialValue = AppIconCache.get(packageName), key1 = packageName) {
        // A cached icon is shown at once and no reload runs. The block restarts when packageName
        // changes, because that is key1, and then takes that package's icon in place of the
        // previous one.
        value = AppIconCache.get(packageName) ?: AppIconCache.loadIcon(context, packageName)
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        val icon = iconState.value
        if (icon != null) {
            Image(
                bitmap = icon,
                contentDescription = "$appName icon",
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(12.dp))
            )
        } else {
            // Fallback: letter tile, with optional CyberCyan tint.
            val bg = if (highlighted) CyberCyan.copy(alpha = 0.15f)
                     else MaterialTheme.colorScheme.surfaceVariant
            // Uses the same 12.dp clip as the image, so the fallback tile keeps the same shape as
            // the real icon.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(12.dp))
                    .background(bg),
                contentAlignment = Alignment.Center
            ) {
                // take(1) yields an empty string for an empty appName, so the tile shows no letter
                // instead of throwing. For example, "maps" gives "M".
                val letter = appName.take(1).uppercase()
                val textColor = if (highlighted) CyberCyan else MaterialTheme.colorScheme.onSurface
                Text(letter, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Optional lock-badge overlay for "this app is locked" indicator.
        if (highlighted && showLock) {
            // Drawn after the icon or tile inside the same Box, so it stacks on top and sits in
            // the bottom-end corner. With highlighted false, showLock has no effect.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF0A0F1D)) // dark navy badge background
                    .border(1.dp, CyberCyan, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription keeps the badge out of accessibility. The icon's own
                // description already names the app.
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(9.dp),
                    tint = CyberCyan
                )
            }
        }
    }
}

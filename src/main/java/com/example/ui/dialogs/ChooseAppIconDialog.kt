package com.example.ui.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.R
import com.example.data.model.DisguiseType
import com.example.ui.theme.CyberDarkSurface
import com.example.ui.theme.CyberTextPrimary
import com.example.ui.theme.CyberTextSecondary

/**
 * Grid of launcher disguises; picking one hands it to onSelectDisguise and closes the dialog.
 */
@Composable
fun ChooseAppIconDialog(
    currentDisguise: DisguiseType,
    onSelectDisguise: (DisguiseType) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val items: List<Any?> = DisguiseType.entries
    val cell = ItemsContent(items, currentDisguise, onSelectDisguise, context, onDismiss)

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            // The dark surface the cells' label colours are made for, in either app theme
            colors = CardDefaults.cardColors(containerColor = CyberDarkSurface)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "Choose App Icon",
                    color = CyberTextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "The launcher shows AppLock under the chosen icon and name",
                    modifier = Modifier.padding(top = 4.dp, bottom = 16.dp),
                    color = CyberTextSecondary,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(
                        count = items.size,
                        key = ItemsKey({ (it as DisguiseType).name }, items),
                        span = ItemsSpan({ GridItemSpan(1) }, items),
                        contentType = ItemsContentType(ItemsNoKey, items)
                    ) { index -> cell(this, index) }
                }
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.padding(top = 8.dp),
                    content = ComposableSingletonsChooseAppIconDialog.cancelLabel
                )
            }
        }
    }
}

@Composable
fun DisguiseIconGraphic(type: DisguiseType) {
    val icon = when (type) {
        DisguiseType.NONE -> R.drawable.ic_app_logo_lock
        DisguiseType.CALCULATOR -> R.drawable.ic_disguise_calculator
        DisguiseType.CALENDAR -> R.drawable.ic_disguise_calendar
        DisguiseType.CLOCK -> R.drawable.ic_disguise_clock
        DisguiseType.MUSIC -> R.drawable.ic_disguise_music
        DisguiseType.WEATHER -> R.drawable.ic_disguise_weather
        DisguiseType.NOTES -> R.drawable.ic_disguise_notes
        DisguiseType.STEALTH -> R.drawable.ic_disguise_stealth
    }
    // The cell's label names the option, so the image itself carries no description.
    Image(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}

/*
 * Draws one cell of a lazy grid of disguise choices. The grid passes an index, and the cell takes
 * that entry from items as a DisguiseType and compares it with currentDisguise to choose its
 * styling. Tapping the cell calls onSelectDisguise, shows a short toast, then calls onDismiss. A
 * selected cell gets a cyan ring, a check badge and a bold cyan label, while the others get a
 * plain icon and a grey label. Because it implements the composable (scope, index) function type,
 * an instance can serve as the grid's item content.
 */
package com.example.ui.dialogs

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DisguiseType
import com.example.ui.theme.CyberCyan

// Grid cell for one disguise option; selecting it applies the disguise and closes the dialog
internal class ItemsContent(
    private val items: List<Any?>,
    private val currentDisguise: DisguiseType,
    private val onSelectDisguise: (DisguiseType) -> Unit,
    private val context: Context,
    private val onDismiss: () -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every element the grid can ask for must be a DisguiseType. Any other element throws
        // ClassCastException, and an index outside items throws IndexOutOfBoundsException.
        val type = items[index] as DisguiseType
        val isSelected = currentDisguise == type

        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .clickable {
                    // The selection is passed on first and onDismiss runs last, so the dialog
                    // closes only after the choice has been handed over.
                    onSelectDisguise(type)
                    // The message uses type.title rather than the custom label built below, so
                    // NONE and STEALTH are announced by their titles.
                    Toast.makeText(context, "App icon & name changed to: ${type.title}", Toast.LENGTH_SHORT).show()
                    onDismiss()
                }
                .padding(vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 56dp circular frame. When the cell is selected, a 3dp cyan ring is added through
            // then; otherwise the empty Modifier leaves it without an outline.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .then(
                        if (isSelected) Modifier.border(3.dp, CyberCyan, CircleShape)
                        else Modifier
                    ),
                contentAlignment = Alignment.Center
            ) {
                DisguiseIconGraphic(type)
                
                if (isSelected) {
                    // This 20dp badge is declared after the icon in the same Box, so it draws on
                    // top of the icon's bottom-right corner.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .size(20.dp)
                            .clip(CircleShape)
                            .background(CyberCyan),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = "Selected",
                            modifier = Modifier.size(14.dp),
                            tint = Color(0xFF0A0E17)
                        )
                    }
                }
            }
            
            Spacer(Modifier.height(6.dp))
            
            // Custom clean names
            val customName = when (type) {
                // Only NONE and STEALTH get fixed labels. For example, NONE reads "AppLock", while
                // every other type shows its title.
                DisguiseType.NONE -> "AppLock"
                DisguiseType.STEALTH -> "Hide / Stealth"
                else -> type.title
            }

            // Limiting the label to one line with an ellipsis keeps a long title from making this
            // cell taller than its neighbours.
            Text(
                text = customName,
                color = if (isSelected) CyberCyan else Color(0xFFCBD5E1),
                fontSize = 11.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

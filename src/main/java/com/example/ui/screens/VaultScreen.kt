/*
 * Shows the vault: items from the repository flow are filtered to the kind of the selected tab and
 * laid out in a two-column grid, while one action button opens either the system content picker or
 * a note-writing dialog. Opening an item is driven by three states, viewingItem, decryptedNoteText
 * and decryptedBytes, which are passed to each grid cell and read by the viewer dialog; the viewer
 * shows "Decrypting..." until a result is set. Work that touches the repository runs in the
 * screen's coroutine scope through helpers such as importPhotoToVault and
 * createSecretNoteAndClose. VaultGridItem draws one card with open and delete callbacks.
 */
package com.example.ui.screens

import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.local.entity.VaultItemEntity
import com.example.data.model.VaultItemType
import com.example.data.repository.AppLockRepository
import com.example.ui.theme.AlertRed
import com.example.ui.theme.CyberCyan
import kotlinx.coroutines.launch

/**
 * Encrypted photos, videos and secret notes. The selected tab picks which kind is listed and what
 * the action button adds: tab 0 imports photos, tab 1 videos, tab 2 writes notes.
 */
@Composable
fun VaultScreen(repository: AppLockRepository) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The list starts empty until the flow emits, so the empty message shows first.
    val vaultItems by repository.vaultItems.collectAsStateWithLifecycle(initialValue = emptyList())
    // Index into tabs below, from 0 to 2; the import button also compares it with 1 to pick the
    // video MIME type.
    val selectedTab = remember { mutableStateOf(0) }
    // A non-null item opens the viewer dialog for it.
    val viewingItem = remember { mutableStateOf<VaultItemEntity?>(null) }
    val decryptedNoteText = remember { mutableStateOf<String?>(null) }
    // Raw decrypted content for photos and videos, decoded into a bitmap in the viewer when
    // possible.
    val decryptedBytes = remember { mutableStateOf<ByteArray?>(null) }
    val showCreateNoteDialog = remember { mutableStateOf(false) }
    // The title and content of the note being written; both are cleared each time the note dialog
    // opens.
    val noteTitle = remember { mutableStateOf("") }
    val noteContent = remember { mutableStateOf("") }

    // GetContent uses the MIME type passed at launch; a null uri means the picker was cancelled.
    val pickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Runs in the screen's scope and receives the tab state along with the uri; the
            // coroutine is cancelled if the screen leaves composition.
            scope.launch { importPhotoToVault(repository, uri, context, selectedTab) }
        }
    }

    // decryptVaultItemForView never clears the other state, so both are reset whenever the viewer
    // closes.
    val closeViewer = {
        viewingItem.value = null
        decryptedNoteText.value = null
        decryptedBytes.value = null
    }

    // The order here fixes the tab indexes, so moving an entry also changes the selectedTab == 1
    // checks for video.
    val tabs = listOf(
        Triple("Photos", VaultItemType.PHOTO, "vault_tab_photos"),
        Triple("Videos", VaultItemType.VIDEO, "vault_tab_videos"),
        Triple("Notes", VaultItemType.SECRET_NOTE, "vault_tab_notes")
    )
    // selectedTab always holds an index from 0 to 2, because only the three Tab clicks set it.
    val shownType = tabs[selectedTab.value].second
    // Keyed on the list and the type, so filtering runs again only when either of them changes.
    val shownItems = remember(vaultItems, shownType) { vaultItems.filter { it.itemType == shownType } }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text(
            text = "Secure Vault",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "Files are encrypted with AES-256 on this device",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(12.dp))

        TabRow(selectedTabIndex = selectedTab.value) {
            // Each tab sets the index it was drawn at, so tapping a tab updates both the grid and
            // the action button.
            tabs.forEachIndexed { index, (label, _, tag) ->
                Tab(
                    selected = selectedTab.value == index,
                    onClick = { selectedTab.value = index },
                    text = { Text(label) },
                    modifier = Modifier.testTag(tag)
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))

        // The notes tab writes new content, while the other two tabs import files.
        if (shownType == VaultItemType.SECRET_NOTE) {
            Button(
                onClick = {
                    noteTitle.value = ""
                    noteContent.value = ""
                    showCreateNoteDialog.value = true
                },
                colors = ButtonDefaults.buttonColors(containerColor = CyberCyan),
                modifier = Modifier.fillMaxWidth().testTag("vault_new_note_button")
            ) {
                Icon(Icons.Default.Add, contentDescription = null)
                Spacer(modifier = Modifier.width(8.dp))
                Text("New Secret Note")
            }
        } else {
            Button(
                onClick = { pickerLauncher.launch(if (selectedTab.value == 1) "video/*" else "image/*") },
                colors = ButtonDefaults.buttonColors(containerColor = CyberCyan),
                modifier = Modifier.fillMaxWidth().testTag("vault_import_button")
            ) {
                Icon(Icons.Default.Add, contentDescription = null)
                Spacer(modifier = Modifier.width(8.dp))
                Text(if (selectedTab.value == 1) "Import Video" else "Import Photo")
            }
        }
        Spacer(modifier = Modifier.height(12.dp))

        // An empty list shows a message instead of an empty grid.
        if (shownItems.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().padding(top = 32.dp), contentAlignment = Alignment.Center) {
                Text("Nothing stored here yet", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            // Two fixed columns with 12dp gaps in both directions.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // NullGridItemKey yields null, which the grid replaces with a position key.
                @Suppress("UNCHECKED_CAST")
                val itemKey = VaultGridItemKey(NullGridItemKey, shownItems) as (Int) -> Any
                // The span lambda given here returns one cell for every item; the key, span and
                // content type are each built over shownItems by their own helper.
                items(
                    count = shownItems.size,
                    key = itemKey,
                    span = VaultGridItemSpan({ _: LazyGridItemSpanScope, _: Any? -> GridItemSpan(1) }, shownItems),
                    contentType = VaultGridItemContentType(NullItemContentType, shownItems)
                ) { index ->
                    VaultGridItemContent(
                        index,
                        shownItems,
                        scope,
                        repository,
                        context,
                        viewingItem,
                        decryptedNoteText,
                        decryptedBytes
                    )
                }
            }
        }
    }

    // Note entry; saving runs createSecretNoteAndClose in the screen scope with the title, content
    // and dialog flag.
    if (showCreateNoteDialog.value) {
        AlertDialog(
            onDismissRequest = { showCreateNoteDialog.value = false },
            title = { Text("New Secret Note") },
            text = {
                Column {
                    OutlinedTextField(
                        value = noteTitle.value,
                        onValueChange = { noteTitle.value = it },
                        label = { Text("Title") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth().testTag("note_title_input")
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    OutlinedTextField(
                        value = noteContent.value,
                        onValueChange = { noteContent.value = it },
                        label = { Text("Content") },
                        minLines = 4,
                        modifier = Modifier.fillMaxWidth().testTag("note_content_input")
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            // The helper receives the dialog flag, so closing the dialog is left
                            // to it rather than done by this click.
                            createSecretNoteAndClose(repository, noteTitle, noteContent, showCreateNoteDialog)
                        }
                    },
                    modifier = Modifier.testTag("note_save_button")
                ) { Text("Encrypt & Save") }
            },
            dismissButton = {
                TextButton(onClick = { showCreateNoteDialog.value = false }) { Text("Cancel") }
            }
        )
    }

    // The viewer is open while viewingItem is set; both Close and an outside tap go through
    // closeViewer.
    viewingItem.value?.let { item ->
        AlertDialog(
            onDismissRequest = closeViewer,
            title = { Text(item.title) },
            text = {
                if (item.itemType == VaultItemType.SECRET_NOTE) {
                    // A note shows its text once decryptedNoteText is set, and "Decrypting..."
                    // until then.
                    Text(
                        text = decryptedNoteText.value ?: "Decrypting...",
                        modifier = Modifier.testTag("vault_viewer_note")
                    )
                } else {
                    val bytes = decryptedBytes.value
                    // Remembered per byte array, so a recomposition does not decode again;
                    // decodeByteArray returns null for data it cannot read as an image.
                    val bitmap = remember(bytes) { bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } }
                    when {
                        bitmap != null -> Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = item.title,
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp).testTag("vault_viewer_image")
                        )
                        // Content that is not an image shows its size in whole KB through integer
                        // division, for example 3,000,000 bytes shows as 2929 KB.
                        bytes != null -> Text("No preview for this item (${bytes.size / 1024} KB)")
                        else -> Text("Decrypting...")
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = closeViewer) { Text("Close") }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            // The delete helper runs first, and closeViewer then resets both
                            // decrypted states along with the item.
                            deleteVaultItemAndClearViewing(repository, item, viewingItem)
                            closeViewer()
                        }
                    },
                    modifier = Modifier.testTag("vault_viewer_delete")
                ) { Text("Delete", color = AlertRed) }
            }
        )
    }
}

/**
 * One card per vault item: tapping the card calls onOpen, and the delete button calls onDelete.
 */
@Composable
fun VaultGridItem(item: VaultItemEntity, onOpen: () -> Unit, onDelete: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .testTag("vault_item_${item.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The when covers each VaultItemType, and the icon marks the item's kind.
                Icon(
                    imageVector = when (item.itemType) {
                        VaultItemType.PHOTO -> Icons.Default.Image
                        VaultItemType.VIDEO -> Icons.Default.Videocam
                        VaultItemType.SECRET_NOTE -> Icons.Default.Description
                    },
                    contentDescription = null,
                    tint = CyberCyan,
                    modifier = Modifier.size(28.dp)
                )
                Spacer(modifier = Modifier.weight(1f))
                // The IconButton takes its own clicks, so tapping delete does not also open the
                // item.
                IconButton(onClick = onDelete, modifier = Modifier.testTag("vault_delete_${item.id}")) {
                    Icon(Icons.Default.Delete, contentDescription = "Delete", tint = AlertRed)
                }
            }
            Text(
                text = item.title,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // createdTimestamp is read as milliseconds since the epoch, and a new formatter is
            // built in the default locale on each composition.
            Text(
                text = java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault())
                    .format(java.util.Date(item.createdTimestamp)),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
    }
}

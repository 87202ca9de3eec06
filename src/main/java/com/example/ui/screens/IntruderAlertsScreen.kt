/*
 * Shows the intruder snapshot log from the repository, plus the capture switch and failed-attempt
 * threshold held in the security preferences, and a button that takes one test snapshot.
 * IntruderAlertsScreen holds the flow-backed state and the dialog flags. It hands them to the list
 * builder, so every dialog opens or closes by setting one of those shared MutableState values. A
 * test capture runs in this order: the button opens a confirm dialog, confirming asks for the
 * camera permission, and the permission result starts the capture coroutine. Viewing, deleting and
 * clearing logs all go through the repository, and the list updates again when its intruderLogs
 * flow emits.
 */
package com.example.ui.screens

import android.Manifest
import android.content.Context
import android.graphics.BitmapFactory
import androidx.activity.compose.ManagedActivityResultLauncher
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.local.entity.IntruderLogEntity
import com.example.data.repository.AppLockRepository
import com.example.data.security.SecurityPreferences
import com.example.ui.theme.AlertRed
import com.example.ui.theme.CyberCyan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Snapshots taken after wrong unlock attempts, with the switch and threshold that control them and
 * a test capture.
 */
@Composable
fun IntruderAlertsScreen(repository: AppLockRepository, preferences: SecurityPreferences, onBack: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // The empty initial value means the first frame shows "0 snapshots captured" and the
    // empty-state text until the repository flow emits. Collection pauses while the lifecycle is
    // below STARTED.
    val intruderLogs = repository.intruderLogs.collectAsStateWithLifecycle(initialValue = emptyList())
    // These two overloads take no initial value, so both preference streams are StateFlows that
    // already hold a current value.
    val isEnabled = preferences.intruderSelfieEnabled.collectAsStateWithLifecycle()
    val currentThreshold = preferences.intruderThreshold.collectAsStateWithLifecycle()
    // While this is true, the test button is disabled and reads "Capturing...". It is also passed
    // to the capture call.
    val isCapturingTest = remember { mutableStateOf(false) }
    // A non-null log opens the viewer dialog further down, and setting it back to null closes it.
    // Deletion from the viewer also receives it.
    val viewingLog = remember { mutableStateOf<IntruderLogEntity?>(null) }
    val showTestDialog = remember { mutableStateOf(false) }
    val showClearDialog = remember { mutableStateOf(false) }

    // The snapshot is recorded whether or not the camera is allowed; without a photo the
    // repository stores a placeholder image.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        // The Boolean permission result is not checked, so a denial still leads to a capture. The
        // coroutine runs in the composition scope and is cancelled if the screen leaves
        // composition.
        scope.launch {
            captureTestIntruderSnapshot(context, repository, isCapturingTest, lifecycleOwner, currentThreshold)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The 88dp bottom padding lets the last log row scroll above the Clear All button, which
        // floats over the bottom-right corner.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = IntruderAlertsLazyListContent(
                onBack,
                isCapturingTest,
                permissionLauncher,
                scope,
                context,
                lifecycleOwner,
                repository,
                currentThreshold,
                preferences,
                intruderLogs,
                viewingLog,
                isEnabled,
                showTestDialog
            )
        )
        // The Clear All button exists only while at least one log is present, so the clear dialog
        // cannot be opened on an empty list.
        if (intruderLogs.value.isNotEmpty()) {
            ExtendedFloatingActionButton(
                onClick = { showClearDialog.value = true },
                icon = { Icon(Icons.Default.DeleteSweep, contentDescription = null) },
                text = { Text("Clear All") },
                containerColor = AlertRed,
                contentColor = Color.White,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp)
                    .testTag("clear_all_button")
            )
        }
    }

    // Confirming closes the dialog before the deletion coroutine starts, so the dialog never waits
    // on the repository.
    if (showClearDialog.value) {
        AlertDialog(
            onDismissRequest = { showClearDialog.value = false },
            title = { Text("Clear all snapshots?") },
            text = { Text("Every intruder log and its photo will be deleted.") },
            confirmButton = {
                TextButton(
                    onClick = {
                        showClearDialog.value = false
                        scope.launch { clearAllIntruderLogs(repository) }
                    },
                    modifier = Modifier.testTag("confirm_clear_all")
                ) { Text("Clear All", color = AlertRed) }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog.value = false }) { Text("Cancel") }
            }
        )
    }

    // The viewer is composed only while a log is selected. The delete button passes that same log
    // and viewingLog, so the dialog can be dismissed after the row is gone.
    viewingLog.value?.let { log ->
        AlertDialog(
            onDismissRequest = { viewingLog.value = null },
            title = { Text(log.attemptedAppName) },
            text = {
                Column {
                    // Keying remember on photoPath decodes the file once per path instead of on
                    // every recomposition. A new path, such as opening a different log, forces a
                    // fresh decode.
                    val bitmap = remember(log.photoPath) { BitmapFactory.decodeFile(log.photoPath) }
                    // decodeFile gives null when the file is missing or cannot be decoded, which
                    // falls through to the text message.
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = "Intruder snapshot",
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp).testTag("intruder_viewer_image")
                        )
                    } else {
                        Text("Photo not available")
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // This reuses the row's attempt count and formatIntruderTime, so the viewer
                    // and the list show the same wording and timestamp.
                    Text("${log.failedAttemptsCount} failed attempts · ${formatIntruderTime(log.capturedTimestamp)}")
                }
            },
            confirmButton = {
                TextButton(onClick = { viewingLog.value = null }) { Text("Close") }
            },
            dismissButton = {
                TextButton(
                    onClick = { scope.launch { deleteIntruderLogAndClearViewing(repository, log, viewingLog) } },
                    modifier = Modifier.testTag("intruder_viewer_delete")
                ) { Text("Delete", color = AlertRed) }
            }
        )
    }
}

/**
 * Adds the screen's items to listScope in a fixed order: header, settings card, test button with
 * its dialog, then either the empty message or one row per log. It composes nothing itself. The
 * items it registers read the shared states when the LazyColumn composes them.
 */
fun intruderAlertsScreenContent(
    onBack: () -> Unit,
    isCapturingTest: MutableState<Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    scope: CoroutineScope,
    context: Context,
    lifecycleOwner: LifecycleOwner,
    repository: AppLockRepository,
    currentThreshold: State<Int>,
    preferences: SecurityPreferences,
    intruderLogs: State<List<IntruderLogEntity>>,
    viewingLog: MutableState<IntruderLogEntity?>,
    isEnabled: State<Boolean>,
    showTestDialog: MutableState<Boolean>,
    listScope: LazyListScope
) {
    // The list is read once here, so the header count, the empty check and the number of rows all
    // come from the same snapshot of logs.
    val logs = intruderLogs.value

    listScope.item {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, modifier = Modifier.testTag("intruders_back")) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Column {
                Text(
                    text = "Intruder Alerts",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // For example, three stored logs give "3 snapshots captured".
                Text(
                    text = "${logs.size} snapshots captured",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
        }
    }

    listScope.item {
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("Intruder Snapshots", fontWeight = FontWeight.SemiBold)
                        Text(
                            text = "Take a front-camera photo after repeated wrong attempts",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    }
                    // The switch is fully controlled. Its position changes only after the
                    // preference flow emits the value that setIntruderSelfieEnabled stored.
                    Switch(
                        checked = isEnabled.value,
                        onCheckedChange = { preferences.setIntruderSelfieEnabled(it) },
                        colors = SwitchDefaults.colors(checkedTrackColor = CyberCyan),
                        modifier = Modifier.testTag("intruder_selfie_switch")
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The threshold stays within 1..10 attempts.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Capture after ${currentThreshold.value} failed attempts",
                        modifier = Modifier.weight(1f)
                    )
                    // At 1 this button is disabled, so the lowest value it can request is 1.
                    // Pressing it at 2 requests 1 and then disables itself.
                    IconButton(
                        onClick = { preferences.setIntruderThreshold(currentThreshold.value - 1) },
                        enabled = currentThreshold.value > 1,
                        modifier = Modifier.testTag("threshold_decrease")
                    ) {
                        Icon(Icons.Default.Remove, contentDescription = "Fewer attempts")
                    }
                    // At 10 this button is disabled, so the highest value it can request is 10.
                    // Pressing it at 9 requests 10 and then disables itself.
                    IconButton(
                        onClick = { preferences.setIntruderThreshold(currentThreshold.value + 1) },
                        enabled = currentThreshold.value < 10,
                        modifier = Modifier.testTag("threshold_increase")
                    ) {
                        Icon(Icons.Default.Add, contentDescription = "More attempts")
                    }
                }
            }
        }
    }

    // The button only opens the confirm dialog. The camera permission request happens only after
    // the user confirms there.
    listScope.item {
        Button(
            onClick = { showTestDialog.value = true },
            enabled = !isCapturingTest.value,
            colors = ButtonDefaults.buttonColors(containerColor = AlertRed, contentColor = Color.White),
            modifier = Modifier.fillMaxWidth().testTag("test_snapshot_button")
        ) {
            Icon(Icons.Default.CameraAlt, contentDescription = null)
            Spacer(modifier = Modifier.width(8.dp))
            Text(if (isCapturingTest.value) "Capturing..." else "Take Test Snapshot")
        }
        // The confirm dialog is composed inside this list item, so it is driven by showTestDialog
        // while the item is composed. Confirming clears the flag before the permission request
        // starts.
        if (showTestDialog.value) {
            AlertDialog(
                onDismissRequest = { showTestDialog.value = false },
                title = { Text("Test intruder snapshot") },
                text = { Text("The front camera takes one photo and it is added to the log below.") },
                confirmButton = {
                    TextButton(
                        onClick = {
                            showTestDialog.value = false
                            permissionLauncher.launch(Manifest.permission.CAMERA)
                        },
                        modifier = Modifier.testTag("confirm_test_snapshot")
                    ) { Text("Capture") }
                },
                dismissButton = {
                    TextButton(onClick = { showTestDialog.value = false }) { Text("Cancel") }
                }
            )
        }
    }

    // The "no intruders" text stands in for rows only when the collected list is empty. With at
    // least one log, this item is not added.
    if (logs.isEmpty()) {
        listScope.item {
            Text(
                text = "No intruders captured yet",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp)
            )
        }
    } else {
        // The row builder is created from the same logs snapshot. Each row then gets its position,
        // and the builder works out which log that position refers to.
        val rowContent = IntruderLogItemContent(logs, scope, repository, viewingLog)
        // No key is passed, so rows are tracked by position. Deleting a log shifts the following
        // rows down by one index.
        listScope.items(logs.size) { index -> rowContent(this, index) }
    }
}

/**
 * Shows one log as a tappable card with its app name, attempt count and formatted time. The card
 * tap and the trash icon call separate callbacks. Its test tags embed log.id, so each row and its
 * delete button can be found by id.
 */
@Composable
fun IntruderLogRow(log: IntruderLogEntity, onView: () -> Unit, onDelete: () -> Unit) {
    // clickable covers the whole card, so any tap outside the delete icon calls onView.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onView)
            .testTag("intruder_log_${log.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Warning, contentDescription = null, tint = AlertRed, modifier = Modifier.size(28.dp))
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(log.attemptedAppName, fontWeight = FontWeight.SemiBold)
                Text(
                    text = "${log.failedAttemptsCount} failed attempts",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
                Text(
                    text = formatIntruderTime(log.capturedTimestamp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            // The icon button handles its own tap, so pressing delete calls only onDelete and does
            // not also open the viewer.
            IconButton(onClick = onDelete, modifier = Modifier.testTag("intruder_delete_${log.id}")) {
                Icon(Icons.Default.Delete, contentDescription = "Delete", tint = AlertRed)
            }
        }
    }
}

/**
 * The timestamp is taken as milliseconds since the epoch and shown in the device's default locale
 * and time zone. The format is a two-digit day, abbreviated month name, four-digit year and
 * 24-hour time with seconds. Each call builds a new formatter, so no SimpleDateFormat instance is
 * shared between rows or the viewer.
 */
private fun formatIntruderTime(timestamp: Long): String =
    java.text.SimpleDateFormat("dd MMM yyyy, HH:mm:ss", java.util.Locale.getDefault()).format(java.util.Date(timestamp))

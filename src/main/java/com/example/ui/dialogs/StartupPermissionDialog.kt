/*
 * Shows a scrollable dialog with one line for each permission AppLock uses: a check mark when
 * granted, a Grant button when not. StartupPermissionDialog owns five Boolean states.
 * refreshPermissionStates rewrites them from the system whenever the screen resumes and whenever a
 * run-time permission request returns through the launcher; the resume refresh runs through the
 * lifecycle observer that startupPermissionDialogEffect registers. The card is built by
 * startupPermissionDialogContent, which the Dialog reaches through a
 * StartupPermissionDialogContent object. That function draws each line with PermissionRow and
 * picks its wording from the accessibility state alone.
 */
package com.example.ui.dialogs

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.service.AppLockManager
import com.example.ui.theme.CyberCrimson
import com.example.ui.theme.CyberCyan
import com.example.ui.theme.CyberEmerald

/**
 * Lists the permissions AppLock uses with their current state; each row opens the matching system
 * screen or permission request. Only the accessibility service is required.
 */
@Composable
fun StartupPermissionDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Key of the DisposableEffect below: a different owner disposes the previous effect result and
    // runs the effect again, registering a fresh observer.
    val owner = LocalLifecycleOwner.current
    // Filled in by the lifecycle observer as soon as it is added
    val accessibility = remember { mutableStateOf(false) }
    val overlay = remember { mutableStateOf(false) }
    val usageAccess = remember { mutableStateOf(false) }
    val camera = remember { mutableStateOf(false) }
    val notifications = remember { mutableStateOf(false) }
    // The granted flag the request returns is ignored; all five states are read again instead, so
    // a request for one permission also picks up changes to the others.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        refreshPermissionStates(context, accessibility, overlay, usageAccess, camera, notifications)
    }
    DisposableEffect(
        owner,
        effect = StartupPermissionDialogEffect(owner, context, accessibility, overlay, usageAccess, camera, notifications)
    )
    // POST_NOTIFICATIONS is a run-time permission from Android 13 on; below that the Notifications
    // row is not drawn.
    val asksNotifications = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    val requiredGranted = accessibility.value
    // Below Android 13 refreshPermissionStates sets notifications to true, so there the other four
    // states alone decide whether the button reads Done.
    val allGranted = listOf(accessibility, overlay, usageAccess, camera, notifications).all { it.value }
    // The Boolean flags are captured now, so this object is rebuilt on every recomposition; the
    // states go in as objects and are read only when the card draws.
    val content = StartupPermissionDialogContent(
        asksNotifications, requiredGranted, rememberScrollState(), accessibility, overlay, usageAccess, camera,
        notifications, context, launcher, onDismiss, allGranted
    )
    // A composable () -> Unit is a (Composer, Int) -> Unit once compiled.
    @Suppress("UNCHECKED_CAST")
    Dialog(onDismissRequest = onDismiss, content = content as @Composable () -> Unit)
}

/**
 * Body of the dialog's DisposableEffect: registers an observer that rereads every permission state
 * on each ON_RESUME, then returns the disposal result built from the same owner and observer.
 */
fun startupPermissionDialogEffect(
    owner: LifecycleOwner,
    context: Context,
    accessibility: MutableState<Boolean>,
    overlay: MutableState<Boolean>,
    usageAccess: MutableState<Boolean>,
    camera: MutableState<Boolean>,
    notifications: MutableState<Boolean>,
    effectScope: DisposableEffectScope
): DisposableEffectResult {
    // Settings are changed in other screens, so the states are read again on every return.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            refreshPermissionStates(context, accessibility, overlay, usageAccess, camera, notifications)
        }
    }
    // A lifecycle observer added to an owner that is already resumed is sent the events up to that
    // state, so ON_RESUME arrives at once and the states are correct before the user taps
    // anything.
    owner.lifecycle.addObserver(observer)
    // Compose disposes this result when owner changes or the dialog leaves composition.
    return StartupPermissionDialogOnDispose(owner, observer)
}

/**
 * asksNotifications: the notification permission is asked at run time; requiredGranted: the
 * accessibility service is on; allGranted: everything is granted. onDismiss closes the dialog.
 */
fun startupPermissionDialogContent(
    asksNotifications: Boolean,
    requiredGranted: Boolean,
    scrollState: ScrollState,
    accessibility: MutableState<Boolean>,
    overlay: MutableState<Boolean>,
    usageAccess: MutableState<Boolean>,
    camera: MutableState<Boolean>,
    notifications: MutableState<Boolean>,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    onDismiss: () -> Unit,
    allGranted: Boolean,
    composer: Composer,
    changed: Int
) {
    // Each settings screen is opened with a plain intent; a non-null uri narrows the screen to one
    // package, as the overlay row does with package: plus this app's name.
    val openSettings = { settingsAction: String, uri: Uri? -> context.startActivity(Intent(settingsAction, uri)) }
    // Built as a composable lambda and run at once below with the caller's composer and change
    // flags, so the card becomes the Dialog's content.
    val content: @Composable () -> Unit = {
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            modifier = Modifier
                .widthIn(max = 420.dp)
                .testTag("startup_permission_dialog")
        ) {
            // Scrolls so that every row and the closing button stay reachable when the card is
            // taller than the screen, e.g. in landscape.
            Column(
                modifier = Modifier
                    .verticalScroll(scrollState)
                    .padding(20.dp)
            ) {
                Text("Permissions", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // The wording depends only on the accessibility service, the one row marked as
                // required.
                Text(
                    if (requiredGranted) "Protection is on. The other permissions add features."
                    else "AppLock cannot lock apps until its accessibility service is enabled.",
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(12.dp))
                // Only this row passes required = true, which adds the badge and draws its Grant
                // label in crimson.
                PermissionRow("Accessibility service", "Detects when a locked app opens", accessibility.value, true, "permission_accessibility") {
                    openSettings(Settings.ACTION_ACCESSIBILITY_SETTINGS, null)
                }
                PermissionRow("Display over other apps", "Shows the lock screen on top", overlay.value, false, "permission_overlay") {
                    // Opens the overlay switch for this package directly rather than the list of
                    // all apps.
                    openSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
                }
                PermissionRow("Usage access", "Finds the app in front", usageAccess.value, false, "permission_usage") {
                    // No uri is given, so the general usage-access list opens and the user picks
                    // the app there.
                    openSettings(Settings.ACTION_USAGE_ACCESS_SETTINGS, null)
                }
                PermissionRow("Camera", "Takes intruder snapshots", camera.value, false, "permission_camera") {
                    // Camera and notifications are run-time permissions, so they go through the
                    // launcher, whose callback rereads every state.
                    launcher.launch(Manifest.permission.CAMERA)
                }
                if (asksNotifications) {
                    PermissionRow("Notifications", "Alerts about intruders", notifications.value, false, "permission_notifications") {
                        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
                // Closing is always allowed, even with the accessibility service off; the label
                // only switches to Done once allGranted is true.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.End)
                        .testTag("permission_later")
                ) { Text(if (allGranted) "Done" else "Later", color = CyberCyan) }
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}

/**
 * One permission line. Title, optional Required badge and description take the spare width through
 * weight(1f). The right side is a check icon when granted, otherwise a Grant button tagged with
 * tag that runs onGrant, so a granted line offers no action.
 */
@Composable
private fun PermissionRow(title: String, description: String, granted: Boolean, required: Boolean, tag: String, onGrant: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                if (required) {
                    Spacer(Modifier.width(6.dp))
                    Surface(
                        color = CyberCrimson,
                        shape = RoundedCornerShape(4.dp),
                        content = ComposableSingletonsStartupPermissionDialog.requiredBadgeText
                    )
                }
            }
            Text(description, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        if (granted) {
            Icon(Icons.Default.CheckCircle, contentDescription = "Granted", tint = CyberEmerald, modifier = Modifier.size(24.dp))
        } else {
            OutlinedButton(onClick = onGrant, modifier = Modifier.testTag(tag)) {
                Text("Grant", color = if (required) CyberCrimson else CyberCyan)
            }
        }
    }
}

/**
 * Writes the current grant of each permission into its state, which recomposes every reader;
 * called on each resume and after each launcher result.
 */
private fun refreshPermissionStates(
    context: Context,
    accessibility: MutableState<Boolean>,
    overlay: MutableState<Boolean>,
    usageAccess: MutableState<Boolean>,
    camera: MutableState<Boolean>,
    notifications: MutableState<Boolean>
) {
    val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    // Only MODE_ALLOWED counts as granted below; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
    // leave usage access off.
    @Suppress("DEPRECATION")
    val usageMode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
    // Uses the same AppLockManager check as the dashboard's protection status, so both screens
    // agree.
    accessibility.value = AppLockManager.isAccessibilityServiceEnabled(context)
    // Reflects the user's Display over other apps switch for this package.
    overlay.value = Settings.canDrawOverlays(context)
    usageAccess.value = usageMode == AppOpsManager.MODE_ALLOWED
    camera.value = context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    // Before Android 13 notifications need no run-time permission.
    notifications.value = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
}

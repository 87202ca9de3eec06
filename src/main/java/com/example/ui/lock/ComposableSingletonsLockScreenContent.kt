/*
 * Holds composable lambdas as fields of one object, so each lambda is built once and the same
 * instance is reused on every recomposition. The RowScope-receiver fields fit row-based content
 * slots such as Material button bodies, and the other fields take no receiver.
 */
package com.example.ui.lock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsLockScreenContent {

  val forgotPinIcon: @Composable () -> Unit = {
    Icon(Icons.Default.HelpOutline, contentDescription = "Forgot PIN", tint = MaterialTheme.colorScheme.onSurfaceVariant)
  }

  val unlockButtonText: @Composable RowScope.() -> Unit = {
    Text("Unlock", color = MaterialTheme.colorScheme.onPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
  }

  val verifyAndUnlockButtonText: @Composable RowScope.() -> Unit = {
    Text("Verify & Unlock")
  }

  val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  val securityRecoveryTitle: @Composable () -> Unit = {
    Text("Security Recovery")
  }

  val yourAnswerLabel: @Composable () -> Unit = {
    Text("Your Answer")
  }
}

/*
 * Suspend action passing the item's package name and the hide flag to the repository's
 * notification privacy toggle.
 */
package com.example.ui.screens

import com.example.data.model.AppInfoItem
import com.example.data.repository.AppLockRepository

internal class NotificationPrivacyAction(private val repository: AppLockRepository, private val appItem: AppInfoItem, private val hide: Boolean) {
    suspend operator fun invoke() {
        repository.toggleNotificationPrivacy(appItem.packageName, hide)
    }
}

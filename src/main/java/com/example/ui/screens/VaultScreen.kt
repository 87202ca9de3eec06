package com.example.ui.screens

import androidx.compose.runtime.Composable
import com.example.data.local.entity.VaultItemEntity
import com.example.data.repository.AppLockRepository

@Composable
fun VaultScreen(repository: AppLockRepository) {
}

@Composable
fun VaultGridItem(item: VaultItemEntity, onOpen: () -> Unit, onDelete: () -> Unit) {
}

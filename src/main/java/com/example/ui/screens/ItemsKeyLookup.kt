package com.example.ui.screens

import com.example.data.model.AppInfoItem

// ItemsKeyLookup maps an item index to the key of the item at that index.
class ItemsKeyLookup(private val key: (AppInfoItem) -> Any, private val items: List<AppInfoItem>) : (Int) -> Any { override fun invoke(index: Int) = key(items[index]) }

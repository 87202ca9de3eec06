package com.example.ui.screens

import com.example.data.model.AppInfoItem

// ItemsContentTypeLookup maps an item index to the content type of the item at that index.
class ItemsContentTypeLookup(private val contentType: (AppInfoItem) -> Any, private val items: List<AppInfoItem>) : (Int) -> Any { override fun invoke(index: Int) = contentType(items[index]) }

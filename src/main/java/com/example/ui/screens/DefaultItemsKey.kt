package com.example.ui.screens

// Item function that returns null for every item.
object DefaultItemsKey : (Any?) -> Any? { override fun invoke(item: Any?) = null }

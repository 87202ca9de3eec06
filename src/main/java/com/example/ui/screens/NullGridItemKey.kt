package com.example.ui.screens

// Default grid item key: no explicit key for any item
val NullGridItemKey = { _: Any? -> null }

package com.example.ui.screens

import kotlin.jvm.internal.Lambda

class NestedItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Looks up the item at this index and applies the caller's key selector.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

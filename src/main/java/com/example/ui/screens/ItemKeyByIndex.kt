package com.example.ui.screens

/**
 * Adapts an item-based key function to index-based lookup. The index must be within items.
 */
internal class ItemKeyByIndex(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}

/*
 * Maps a grid index to the key computed for that item.
 */
package com.example.ui.dialogs

internal class ItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

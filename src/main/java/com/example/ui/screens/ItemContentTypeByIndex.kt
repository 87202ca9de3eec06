/*
 * Turns an item-based content-type function into an index-based one through items[index]; an
 * out-of-range index throws.
 */
package com.example.ui.screens

internal class ItemContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

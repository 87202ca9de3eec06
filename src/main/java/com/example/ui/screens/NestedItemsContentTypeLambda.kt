/*
 * Index-based wrapper for nested lists that looks up the item and returns its content type.
 */
package com.example.ui.screens

class NestedItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

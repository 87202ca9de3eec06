/*
 * Index-based key lookup for nested lists that applies the key function to items[index].
 */
package com.example.ui.screens

class NestedItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

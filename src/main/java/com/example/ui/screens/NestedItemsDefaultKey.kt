/*
 * Key function for nested items that returns null for every item.
 */
package com.example.ui.screens

object NestedItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

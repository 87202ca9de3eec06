/*
 * Key function that always returns null, so items get no explicit key.
 */
package com.example.ui.screens

object ItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

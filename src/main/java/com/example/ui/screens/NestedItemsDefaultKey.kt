package com.example.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Key selector returning null for every item, so items are keyed by position.
 */
object NestedItemsDefaultKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}

/*
 * Turns an item-based key function into an index-based one through items[index].
 */
package com.example.ui.screens

import com.example.data.local.entity.VaultItemEntity

class VaultGridItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<VaultItemEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

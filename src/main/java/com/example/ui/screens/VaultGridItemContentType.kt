/*
 * Adapts an item-based content-type function to an index-based one through items[index].
 */
package com.example.ui.screens

import com.example.data.local.entity.VaultItemEntity

class VaultGridItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<VaultItemEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

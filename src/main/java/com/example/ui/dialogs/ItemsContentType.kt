package com.example.ui.dialogs

/**
 * Content type mapping for a list of data.
 */
internal class ItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Items that return equal content types can have their compositions reused for one another by
     * the lazy grid.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

package com.example.ui.dialogs

/**
 * Default content type mapping: every item gets a null content type.
 */
internal object ItemsNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

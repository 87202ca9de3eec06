/*
 * The three kinds of content a vault item can hold, as stored in VaultItemEntity.itemType.
 */
package com.example.data.model

enum class VaultItemType {
    PHOTO,
    VIDEO,
    SECRET_NOTE
}

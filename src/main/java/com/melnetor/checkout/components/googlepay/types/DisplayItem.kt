/*
 * A labelled line item with its price as text; status defaults to FINAL.
 */
package com.melnetor.checkout.components.googlepay.types

data class DisplayItem(
    val label: String,
    val type: DisplayItemType,
    val price: String,
    val status: DisplayItemStatus? = DisplayItemStatus.FINAL
)

/*
 * Categories a display item can take, from line items to shipping options.
 */
package com.melnetor.checkout.components.googlepay.types

enum class DisplayItemType {
    LINE_ITEM,
    SUBTOTAL,
    TAX,
    DISCOUNT,
    SHIPPING_OPTION
}

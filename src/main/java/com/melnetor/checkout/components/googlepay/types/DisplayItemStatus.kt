/*
 * Two-state status for a display item, either final or pending.
 */
package com.melnetor.checkout.components.googlepay.types

enum class DisplayItemStatus {
    FINAL,
    PENDING
}

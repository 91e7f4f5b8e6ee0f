/*
 * Immutable state of one form field: its text value and whether it is disabled.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class ConsumerDataFieldState(
    val value: String = "",
    val disabled: Boolean = false
)

package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Individual message strings for each last name validation slot.
 */
data class AeropayLastNameValidationsResource(
    val LN01: String,
    val LN02: String,
    val LN03: String
)

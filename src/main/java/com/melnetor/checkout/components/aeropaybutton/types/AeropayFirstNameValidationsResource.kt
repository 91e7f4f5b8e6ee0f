package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Individual message strings for each first name validation slot.
 */
data class AeropayFirstNameValidationsResource(
    val FN01: String,
    val FN02: String,
    val FN03: String
)

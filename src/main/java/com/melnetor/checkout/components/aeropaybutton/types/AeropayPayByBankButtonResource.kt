package com.melnetor.checkout.components.aeropaybutton.types

/**
 * Resource model for the "pay-by-bank" button's texts.
 */
data class AeropayPayByBankButtonResource(
    val label: String,
    val description: String,
    val labelPayout: String
)

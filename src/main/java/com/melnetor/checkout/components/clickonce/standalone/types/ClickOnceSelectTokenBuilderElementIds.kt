package com.melnetor.checkout.components.clickonce.standalone.types

/**
 * IDs of the components used by the ClickOnce select-token builder flow.
 */
data class ClickOnceSelectTokenBuilderElementIds internal constructor(
    val tokenImageId: String,
    val cardNumberId: String,
    val expiryDateId: String,
)

/*
 * Describes a card by its last four digits, brand, network and art, with optional billing details.
 */
package com.melnetor.checkout.components.paze.types

/**
 * Six fields have no default and must always be passed; the other five default to null.
 */
data class PazeMaskedCard(
    val digitalCardId: String? = null,
    val panLastFour: String,
    val paymentAccountReference: String? = null,
    val panExpirationMonth: String? = null,
    val panExpirationYear: String? = null,
    val paymentCardDescriptor: String,
    val paymentCardType: String,
    val paymentCardBrand: String,
    val paymentCardNetwork: String,
    val digitalCardData: PazeDigitalCardData,
    val billingAddress: PazeCheckoutAddress? = null,
)

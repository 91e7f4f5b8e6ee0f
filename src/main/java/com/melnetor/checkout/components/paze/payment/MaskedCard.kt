/*
 * Holds one card in masked form. The last four digits, descriptor, network, type, brand and
 * DigitalCardData are required, while the identifiers, expiry and billing address default to null.
 */
package com.melnetor.checkout.components.paze.payment

import com.melnetor.checkout.components.paze.types.PazeCheckoutAddress

data class MaskedCard constructor(
    val digitalCardId: String? = null,
    val panLastFour: String,
    val paymentAccountReference: String? = null,
    val panExpirationMonth: String? = null,
    val panExpirationYear: String? = null,
    val paymentCardDescriptor: String,
    val paymentCardNetwork: String,
    val paymentCardType: String,
    val paymentCardBrand: String,
    val digitalCardData: DigitalCardData,
    val billingAddress: PazeCheckoutAddress? = null
)

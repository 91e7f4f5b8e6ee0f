/*
 * Pairs a payment method type, which defaults to "CARD", with its card parameters.
 */
package com.melnetor.checkout.components.googlepay.types

data class PaymentMethodSpecification(
    val type: String = "CARD",
    val parameters: PaymentMethodParameters
)

/*
 * Pairs an optional transaction amount with an optional currency code.
 */
package com.melnetor.checkout.components.paypal.types

data class Amounts(
    val transaction: Double?,
    val currencyCode: String?
)

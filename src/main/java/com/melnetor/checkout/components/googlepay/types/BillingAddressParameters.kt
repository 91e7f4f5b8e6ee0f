package com.melnetor.checkout.components.googlepay.types

/**
 * Billing address parameters for Google Pay
 */
data class BillingAddressParameters(
    val format: BillingAddressFormat? = null,
    val phoneNumberRequired: Boolean = false
)

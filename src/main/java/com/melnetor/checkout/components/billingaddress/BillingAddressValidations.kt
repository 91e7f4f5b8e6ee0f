package com.melnetor.checkout.components.billingaddress

/**
 * Contains validation messages for billing address fields
 */
data class BillingAddressValidations(
    val required: String,
    val invalidPostcode: String,
    val invalidAddress: String
)

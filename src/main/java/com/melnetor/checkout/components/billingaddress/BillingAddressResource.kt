/*
 * Internal label set where every label except accessibilityHint is non-null, and validations is a
 * BillingAddressValidations rather than a string map.
 */
package com.melnetor.checkout.components.billingaddress

internal data class BillingAddressResource(
    val countryLabel: String,
    val postcodeLabel: String,
    val addressLabel: String,
    val accessibilityLabel: String,
    val accessibilityHint: String?,
    val validations: BillingAddressValidations
)

/*
 * A billing address with five required, non-null String fields and no defaults.
 */
package com.melnetor.checkout.services.models.paze

data class PazeDecryptTokenBillingAddress(
    val addressLine1: String,
    val city: String,
    val state: String,
    val countryCode: String,
    val postalCode: String,
)

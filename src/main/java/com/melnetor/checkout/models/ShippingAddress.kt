/*
 * Holds a shipping address as immutable strings, each defaulting to empty so a partially known
 * address can still be built.
 */
package com.melnetor.checkout.models

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ShippingAddress(
    val addressLine1: String = "",
    val addressLine2: String = "",
    val postalCode: String = "",
    val countryCode: String = "",
    val city: String = "",
    val county: String = "",
    val state: String = ""
)

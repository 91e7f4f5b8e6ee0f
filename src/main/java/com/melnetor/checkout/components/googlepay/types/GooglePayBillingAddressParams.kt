package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

/**
 * Billing address parameters
 */
data class GooglePayBillingAddressParams(
    @SerializedName("format")
    val format: String? = null,

    @SerializedName("phoneNumberRequired")
    val phoneNumberRequired: Boolean = false,
)

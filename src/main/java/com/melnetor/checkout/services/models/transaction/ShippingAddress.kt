package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * The shopper's shipping address sent with a transaction. Every field defaults to null, and Gson
 * leaves null fields out of the JSON, so a partial address sends only the parts that are set.
 */
data class ShippingAddress(
    @SerializedName("addressLine1")
    val addressLine1: String? = null,

    @SerializedName("addressLine2")
    val addressLine2: String? = null,

    @SerializedName("postalCode")
    val postalCode: String? = null,

    @SerializedName("countryCode")
    val countryCode: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("county")
    val county: String? = null,

    @SerializedName("state")
    val state: String? = null
)

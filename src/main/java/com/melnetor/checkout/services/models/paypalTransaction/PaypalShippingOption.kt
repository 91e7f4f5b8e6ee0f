/*
 * Gson fills one shipping choice from JSON, nesting its charge as PaypalShippingAmounts; every
 * field defaults to null when its key is missing.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

data class PaypalShippingOption(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("selected")
    val selected: Boolean? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("amounts")
    val amounts: PaypalShippingAmounts? = null
)

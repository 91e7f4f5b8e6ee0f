/*
 * Gson maps a shipping charge and its currency code from JSON; absent keys stay null.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

data class PaypalShippingAmounts(
    @SerializedName("currencyCode")
    val currencyCode: String? = null,
    @SerializedName("shipping")
    val shipping: Double? = null
)

/*
 * Pairs a transaction amount with its currency code; either stays null when its JSON key is
 * missing.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

data class PaypalAmounts(
    @SerializedName("transaction")
    val transaction: Double? = null,

    @SerializedName("currencyCode")
    val currencyCode: String? = null,
)

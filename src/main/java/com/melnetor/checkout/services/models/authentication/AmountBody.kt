/*
 * Holds a transaction amount and its currency code, with JSON keys matching the property names.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

data class AmountBody(
    @SerializedName("transactionValue") val transactionValue: Double,
    @SerializedName("currencyCode") val currencyCode: String
)

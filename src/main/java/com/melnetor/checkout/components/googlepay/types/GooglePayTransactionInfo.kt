/*
 * Carries the transaction details that Gson serializes for Google Pay under the annotated keys;
 * the last five fields default to null.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

data class GooglePayTransactionInfo (

    @SerializedName("currencyCode") val currencyCode: String,
    @SerializedName("totalPriceStatus") val totalPriceStatus: String,
    @SerializedName("totalPrice") val totalPrice: String,
    @SerializedName("countryCode") val countryCode: String? = null,
    @SerializedName("transactionId") val transactionId: String? = null,
    @SerializedName("totalPriceLabel") val totalPriceLabel: String? = null,
    @SerializedName("checkoutOption") val checkoutOption: String? = null,
    @SerializedName("displayItems") val displayItems: List<GooglePayDisplayItem>? = null

)

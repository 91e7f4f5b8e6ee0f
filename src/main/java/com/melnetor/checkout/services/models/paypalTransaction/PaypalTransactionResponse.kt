/*
 * Holds the PayPal transaction reply that Gson reads from JSON, matching each property to its
 * SerializedName key.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the reply leaves its field null; stateData takes
 * any JSON object, whose nested values arrive untyped.
 */
data class PaypalTransactionResponse(
    @SerializedName("state")
    val state: String? = null,
    
    @SerializedName("stateData")
    val stateData: Map<String, Any>? = null,
    
    @SerializedName("merchantTransactionDate")
    val merchantTransactionDate: String? = null,
    
    @SerializedName("merchantTransactionId")
    val merchantTransactionId: String? = null,
    
    @SerializedName("systemTransactionId")
    val systemTransactionId: String? = null,
    
    @SerializedName("providerTransactionId")
    val providerTransactionId: String? = null,
    
    @SerializedName("fundingData")
    val fundingData: PaypalFundingDataResponse? = null
)

/*
 * Holds a payout transaction's state, identifiers and funding data as Gson maps them from JSON
 * keys; every field defaults to null, so an absent key leaves it null.
 */
package com.melnetor.checkout.services.models.payout

import com.google.gson.annotations.SerializedName

/**
 * stateData has untyped values, so readers must cast each entry.
 */
data class PayoutTransactionResponse(
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("stateData")
    val stateData: Map<String,Any>? = null,
    @SerializedName("merchantTransactionDate")
    val merchantTransactionDate: String? = null,
    @SerializedName("merchantTransactionId")
    val merchantTransactionId: String? = null,
    @SerializedName("systemTransactionId")
    val systemTransactionId: String? = null,
    @SerializedName("fundingData")
    val fundingData: PayoutFundingDataResponse? = null,
)

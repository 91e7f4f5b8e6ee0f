/*
 * Holds one transaction result that Gson reads from JSON, with each property bound to the key in
 * its SerializedName annotation. Every property is nullable and defaults to null, so a key missing
 * from the payload leaves that property null.
 */
package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * use. The untyped details list receives Gson's generic maps, lists, strings, numbers and
 * booleans.
 */
data class TransactionApiResponse(
    /**
     * Transaction id
     */
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("approvalCode")
    val approvalCode: String? = null,
    @SerializedName("merchantTransactionId")
    val merchantTransactionId: String? = null,
    @SerializedName("systemTransactionId")
    val systemTransactionId: String? = null,
    @SerializedName("providerTransactionId")
    val providerTransactionId: String? = null,
    @SerializedName("merchantTransactionDate")
    val merchantTransactionDate: String? = null,
    @SerializedName("fundingData")
    val fundingData: ApiFundingData? = null,
    @SerializedName("stateData")
    val stateData: ApiStateData? = null,
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("errorReason")
    val errorReason: String? = null,
    @SerializedName("correlationId")
    val correlationId: String? = null,
    @SerializedName("details")
    val details: List<Any>? = null
)

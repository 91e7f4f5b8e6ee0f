package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Failure response that passes its state to the base, defaulting it to "Failed"; httpStatusCode stays
 * null and details stays empty unless supplied.
 */
class FailedTransactionResponse(
    state: String = "Failed",

    @SerializedName("errorCode")
    val errorCode: String,

    @SerializedName("errorReason")
    val errorReason: String,

    @SerializedName("correlationId")
    val correlationId: String,

    // Additional fields for HTTP error responses
    @SerializedName("httpStatusCode")
    val httpStatusCode: Int? = null,

    @SerializedName("details")
    val details: List<Any> = emptyList()
) : BaseTransactionResponse(state)

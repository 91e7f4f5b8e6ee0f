package com.melnetor.checkout.services.network

import com.google.gson.annotations.SerializedName

/**
 * Error response from API
 * All fields are optional
 */
internal data class ErrorResponse(
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("errorReason")
    val errorReason: String? = null,
    @SerializedName("correlationId")
    val correlationId: String? = null,
    @SerializedName("details")
    val details: List<String>? = null
)

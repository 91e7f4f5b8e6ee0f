/*
 * Holds an error payload with a correlation id, detail strings, a code and a reason. Each field is
 * nullable, so a key missing from the JSON stays null.
 */
package com.melnetor.checkout.services.models

import com.google.gson.annotations.SerializedName

data class ApiFailureResponse(
    @SerializedName("correlationId")
    val correlationId: String? = null,

    @SerializedName("details")
    val details: List<String>? = null,

    @SerializedName("errorCode")
    val errorCode: String? = null,

    @SerializedName("errorReason")
    val errorReason: String? = null,
)

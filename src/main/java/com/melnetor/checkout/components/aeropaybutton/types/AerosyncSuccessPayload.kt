/*
 * Turns an Aerosync success JSON string into a payload with a non-blank connection id and an
 * optional client name and user uuid. Gson reads the string into a private response type, and its
 * toPayload falls back to the nested payload when needed. Any failure gives null.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class AerosyncSuccessPayload(
    val connectionId: String,
    val clientName: String? = null,
    val aeroPassUserUuid: String? = null,
) {
    companion object {
        private val gson = Gson()

        /**
         * Malformed JSON throws inside runCatching and so becomes null.
         */
        fun parse(jsonString: String): AerosyncSuccessPayload? = runCatching {
            gson.fromJson(jsonString, AerosyncSuccessResponse::class.java).toPayload()
        }.getOrNull()
    }
}

// Trims the value and strips surrounding quotes; blank results become null.
internal fun String?.nonEmptyOrNull(): String? {
    if (this == null) return null
    // Trimming comes before unquoting, so "abc" becomes abc, while "abc with only one quote is
    // kept as it is.
    val trimmed = trim().removeSurrounding("\"")
    return trimmed.ifEmpty { null }
}

/**
 * The alternate names let Gson accept camelCase or snake_case keys. Every field defaults to null
 * because any key may be absent.
 */
private data class AerosyncSuccessResponse(
    @SerializedName(value = "connectionId", alternate = ["connection_id"])
    val connectionId: String? = null,
    @SerializedName(value = "clientName", alternate = ["client_name"])
    val clientName: String? = null,
    @SerializedName(
        value = "aeroPassUserUuid",
        alternate = ["aeropassUserUuid", "aero_pass_user_uuid"],
    )
    val aeroPassUserUuid: String? = null,
    @SerializedName("payload")
    val payload: AerosyncPageSuccessPayload? = null,
) {
    // Top-level fields win; the nested payload is only used when no connection id is present.
    fun toPayload(): AerosyncSuccessPayload? = connectionId.nonEmptyOrNull()
        ?.let {
            AerosyncSuccessPayload(
                connectionId = it,
                clientName = clientName.nonEmptyOrNull(),
                aeroPassUserUuid = aeroPassUserUuid.nonEmptyOrNull(),
            )
        } ?: payload?.toSuccessPayload()
}

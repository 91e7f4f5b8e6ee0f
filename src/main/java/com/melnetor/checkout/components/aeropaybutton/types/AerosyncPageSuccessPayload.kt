/*
 * Reads the Aerosync page's success message, with Gson filling the fields from either key
 * spelling, and converts it into an AerosyncSuccessPayload whose connection id is the page's user
 * id.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.google.gson.annotations.SerializedName

// Success payload sent by the Aerosync page; each field accepts either of two key spellings.
internal data class AerosyncPageSuccessPayload(
    @SerializedName(value = "user_id", alternate = ["userId"])
    val userId: String? = null,

    @SerializedName(value = "ClientName", alternate = ["clientName"])
    val clientName: String? = null,

    @SerializedName(value = "user_password", alternate = ["aeroPassUserUuid"])
    val aeroPassUserUuid: String? = null,
) {
    fun toSuccessPayload(): AerosyncSuccessPayload? {
        // When nonEmptyOrNull yields null for userId, the whole conversion returns null; the other
        // two fields may end up null without stopping it.
        val resolvedUserId = userId.nonEmptyOrNull() ?: return null
        return AerosyncSuccessPayload(
            connectionId = resolvedUserId,
            clientName = clientName.nonEmptyOrNull(),
            aeroPassUserUuid = aeroPassUserUuid.nonEmptyOrNull(),
        )
    }
}

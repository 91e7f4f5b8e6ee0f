/*
 * Holds the identifiers from a 3-D Secure authentication. Gson maps each property to the JSON key
 * of the same name.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * Only authenticationId is required. The two transaction IDs default to null.
 */
internal data class ThreeDSAuthData (
    @SerializedName("authenticationId") val authenticationId:String,
    @SerializedName("threeDSServerTransID") val threeDSServerTransID:String? = null,
    @SerializedName("dsTransactionId") val dsTransactionId:String? = null
)

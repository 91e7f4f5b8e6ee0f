/*
 * Describes recurring-payment terms, an expiry date and a frequency, for the same request payload.
 */
package com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.initiateIntegratedAuthenticationRequests

import com.google.gson.annotations.SerializedName

/**
 * Both values are optional, and expiryDate is kept as an unparsed string.
 */
data class Recurring(
    @SerializedName(value = "expiryDate")
    val expiryDate: String? = null,
    @SerializedName(value = "frequency")
    val frequency: Int? = null,
)

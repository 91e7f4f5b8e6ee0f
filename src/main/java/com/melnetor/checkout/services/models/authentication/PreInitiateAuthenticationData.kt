/*
 * Gson-mapped settings passed into an authentication start, with each string field defaulting to
 * null when not supplied.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

/**
 * timeout is the only non-nullable property, and it defaults to 10 when no value is given.
 */
data class PreInitiateAuthenticationData(
    @SerializedName("fingerprintCallbackUrl")
    val fingerprintCallbackUrl: String? = null,
    @SerializedName("providerId")
    val providerId: String? = null,
    @SerializedName("requestorAuthenticationIndicator")
    val requestorAuthenticationIndicator: String? = null,
    @SerializedName("intent")
    val intent: String? = null,
    @SerializedName("timeout")
    val timeout: Int = 10
)

/*
 * Settings for an integrated pre-authentication, mapped to JSON by Gson under the same key names.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.models.RequestorAuthenticationIndicatorType

/**
 * A call with no arguments gives a null provider and indicator and a timeout of 10.
 */
data class PreInitiateIntegratedAuthenticationData(
    @SerializedName("providerId")
    val providerId: String? = null,
    @SerializedName("requestorAuthenticationIndicator")
    val requestorAuthenticationIndicator: RequestorAuthenticationIndicatorType? = null,
    @SerializedName("timeout")
    val timeout: Int = 10
)

package com.melnetor.checkout.components.cardsubmit.types

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.preInitiateIntegratedAuthenticationRequests.RequestorAuthenticationIndicatorType

/**
 * Configuration for pre-initiate integrated authentication.
 */
data class PreInitiateIntegratedAuthenticationData(
    @SerializedName("providerId") val providerId: String,
    @SerializedName("requestorAuthenticationIndicator") val requestorAuthenticationIndicator: RequestorAuthenticationIndicatorType? = null,
    @SerializedName("timeout") val timeout: Int? = null
)

/*
 * Carries the data for a pre-initiate authentication request, written by Gson under each annotated
 * key. Only providerId is required and non-null. The indicator, intent and timeout default to
 * null, so each is left unset unless the caller supplies it.
 */
package com.melnetor.checkout.components.cardsubmit.types

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.preInitiateIntegratedAuthenticationRequests.RequestorAuthenticationIndicatorType

internal data class PreInitiateAuthenticationData(
    @SerializedName("providerId")
    val providerId: String,

    @SerializedName("requestorAuthenticationIndicator")
    val requestorAuthenticationIndicator: RequestorAuthenticationIndicatorType? = null,

    @SerializedName("intent")
    val intent: String? = null,

    @SerializedName("timeout")
    val timeout: Int? = null
)

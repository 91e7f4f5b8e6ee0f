/*
 * Gson request body for pre-initiating authentication: amount, fingerprint callback URL and card
 * are required, while provider, requestor indicator and intent are optional strings that default
 * to null.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

data class PreInitiateAuthenticationRequestBody(
    @SerializedName("amount")
    val amount: AmountBody,
    @SerializedName("fingerprintCallbackUrl")
    val fingerprintCallbackUrl: String,
    @SerializedName("card")
    val card: CardBody,
    @SerializedName("providerId")
    val providerId: String? = null,
    @SerializedName("requestorAuthenticationIndicator")
    val requestorAuthenticationIndicator: String? = null,
    @SerializedName("intent")
    val intent: String? = null
)

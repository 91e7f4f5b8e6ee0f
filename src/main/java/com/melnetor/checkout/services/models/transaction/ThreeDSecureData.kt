/*
 * Carries the outcome of a 3-D Secure check as a Gson model whose JSON keys match the property
 * names.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so an instance can be built from only the values
 * known. Any key absent from parsed JSON then stays null.
 */
data class ThreeDSecureData (
    @SerializedName("authenticationId") val authenticationId: String? = null,
    @SerializedName("threeDSecureVersion") val threeDSecureVersion: String? = null,
    @SerializedName("electronicCommerceIndicator") val electronicCommerceIndicator: String? = null,
    @SerializedName("cardHolderAuthenticationVerificationValue") val cardHolderAuthenticationVerificationValue: String? = null,
    @SerializedName("directoryServerTransactionId") val directoryServerTransactionId: String? = null,
    @SerializedName("threeDSecureTransactionStatus") val threeDSecureTransactionStatus: String? = null
)

package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

/**
 * ThreeDS authentication result.
 * @property authenticationId String
 * @property state String
 * @property threeDSecureVersion String
 * @property directoryServerTransactionId String?
 * @property cardholderAuthenticationVerificationValue String?
 * @property electronicCommerceIndicator String?
 */
data class ThreeDSAuthenticationData(
    @SerializedName("authenticationId")
    val authenticationId: String = "",
    @SerializedName("state")
    val state: String = "",
    @SerializedName("threeDSecureVersion")
    val threeDSecureVersion: String = "",
    @SerializedName("directoryServerTransactionId")
    val directoryServerTransactionId: String? = null,
    @SerializedName("cardholderAuthenticationVerificationValue")
    val cardholderAuthenticationVerificationValue: String? = null,
    @SerializedName("electronicCommerceIndicator")
    val electronicCommerceIndicator: String? = null
)

/*
 * Gson model of a successful integrated pre-authentication reply: the authentication id and state,
 * whether SCA is mandated and which exemptions apply, and the 3-D Secure version, fingerprint URL
 * and data, support flag and recommended challenge indicator.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.models.transaction.ApplicableExemptionsType
import com.melnetor.checkout.services.unityServices.types.StateType

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and keys missing from
 * the reply keep their defaults; for example, a reply without scaMandated reads as false.
 */
data class PreInitiateIntegratedAuthenticationSuccessResponse(
    @SerializedName("authenticationId")
    val authenticationId: String? = null,
    @SerializedName("state")
    val state: StateType? = null,
    @SerializedName("scaMandated")
    val scaMandated: Boolean = false,
    @SerializedName("applicableExemptions")
    val applicableExemptions: ApplicableExemptionsType? = null,
    @SerializedName("threeDSecureVersion")
    val threeDSecureVersion: String? = null,
    @SerializedName("threeDSecureFingerprintUrl")
    val threeDSecureFingerprintUrl: String? = null,
    @SerializedName("threeDSecureFingerprintData")
    val threeDSecureFingerprintData: String? = null,
    @SerializedName("threeDSecureSupported")
    val threeDSecureSupported: Boolean = false,
    @SerializedName("recommendedChallengeIndicator")
    val recommendedChallengeIndicator: String? = null
)

/*
 * Carries the outcome of a pre-initiate 3-D Secure authentication as one flat value: isSuccess
 * says which group of fields applies, and fields left unset keep their defaults, so a failure
 * built without httpStatusCode still reports 200 and threeDSecureSupported true.
 */
package com.melnetor.checkout.models.threeds

import com.melnetor.checkout.services.models.transaction.ApplicableExemptionsType

/**
 * errorCode, correlationId and details are var, so they can be set after construction.
 */
data class PreInitiateAuthenticationResponse(
    val isSuccess: Boolean,
    
    // Success fields
    val authenticationId: String? = null,
    val state: String? = null,
    val scaMandated: Boolean = false,
    val applicableExemptions: ApplicableExemptionsType? = null,
    val threeDSecureVersion: String? = null,
    val fingerprintUrl: String? = null,
    val callbackUrl: String? = null,
    val fingerprintData: Map<String, Any?>? = null,
    val threeDSecureSupported: Boolean = true,
    val recommendedChallengeIndicator: String? = null,
    val dsTransactionId: String? = null,
    
    // Error fields
    val errorMessage: String? = null,
    var errorCode: String? = null,
    val httpStatusCode: Int = 200,
    var correlationId: String? = null,
    var details: MutableList<String>? = null,
)

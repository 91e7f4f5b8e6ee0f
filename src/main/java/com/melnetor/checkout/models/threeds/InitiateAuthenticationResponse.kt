/*
 * Holds the result of starting an authentication as one value. Only isSuccess must be given; every
 * other field defaults to null, false or HTTP 200, so a failure can carry just an error message
 * and status code.
 */
package com.melnetor.checkout.models.threeds

import com.melnetor.checkout.services.models.transaction.ApplicableExemptionsType
import java.net.HttpURLConnection

/**
 * errorCode, correlationId and details are var, so they can be set after construction. As
 * constructor properties they still count in equals, hashCode and copy.
 */
data class InitiateAuthenticationResponse(
    val isSuccess: Boolean,
    val authenticationId: String? = null,
    val transactionId: String? = null,
    val acsUrl: String? = null,
    val challengeRequired: Boolean = false,
    val challengeData: Any? = null,
    val dsTransactionId: String? = null,
    val transactionStatus: String? = null,
    val cavv: String? = null,
    val eci: String? = null,
    val stateData: Map<String, String>? = null,
    val cardholderInfo: String? = null,
    val uniqueId: String? = null,
    val state: String? = null,
    val electronicCommerceIndicator: String? = null,
    val exemptionGranted: Boolean = false,
    val exemptionGrantedByIssuer: String? = null,
    val applicableExemptions: ApplicableExemptionsType? = null,
    val authenticationValue: String? = null,
    val authenticationRequestDateTime: String? = null,
    val threeDSecureVersion: String? = null,
    val errorMessage: String? = null,
    var errorCode: String? = null,
    val httpStatusCode: Int = HttpURLConnection.HTTP_OK,
    var correlationId: String? = null,
    var details: List<String>? = null
)

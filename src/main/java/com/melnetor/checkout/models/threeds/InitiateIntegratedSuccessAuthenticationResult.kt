/*
 * Holds the success outcome of starting an integrated 3-D Secure authentication as an
 * AuthenticationResult. The secondary constructor copies it field by field from the service
 * response. The companion constants name the single-letter codes that transactionStatus can carry.
 */
package com.melnetor.checkout.models.threeds

import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationSuccessResponse

/**
 * Every field except exemptionGranted is nullable, so missing response values pass through as null
 * rather than failing.
 */
data class InitiateIntegratedSuccessAuthenticationResult(
    val uniqueId: String?,
    val state: String?,
    val transactionStatus: String?,
    val electronicCommerceIndicator: String?,
    val exemptionGranted: Boolean,
    val exemptionGrantedByIssuer: String?,
    val acsUrl: String?,
    val challengeData: String?,
    val stateData: StateData?,
    val cardholderInfo: String?
) : AuthenticationResult() {

    companion object {
        // Possible values of transactionStatus
        const val STATUS_AUTHENTICATION_SUCCESSFUL = "Y"
        const val STATUS_NOT_AUTHENTICATED_NOT_VERIFIED = "N"
        const val STATUS_AUTHENTICATION_COULD_NOT_BE_PERFORMED = "U"
        const val STATUS_ATTEMPTS_PROCESSING_PERFORMED = "A"
        const val STATUS_AUTHENTICATION_REJECTED = "R"
        const val STATUS_CHALLENGE_REQUIRED = "C"
        const val STATUS_INFORMATIONAL_ONLY = "I"
    }

    /**
     * Maps the service response one to one, except stateData, which is rebuilt as this package's
     * StateData from its code and reason; a null response stateData stays null.
     */
    constructor(data: InitiateIntegratedAuthenticationSuccessResponse) : this(
        uniqueId = data.uniqueId,
        state = data.state,
        transactionStatus = data.transactionStatus,
        electronicCommerceIndicator = data.electronicCommerceIndicator,
        exemptionGranted = data.exemptionGranted,
        exemptionGrantedByIssuer = data.exemptionGrantedByIssuer,
        acsUrl = data.acsUrl,
        challengeData = data.challengeData,
        stateData = data.stateData?.let { stateData ->
            StateData(code = stateData.code, reason = stateData.reason)
        },
        cardholderInfo = data.cardholderInfo
    )
}

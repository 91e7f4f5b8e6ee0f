package com.melnetor.checkout.models.threeds

import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.transaction.ScaExemptionType

/**
 * The outcome of a 3D Secure authentication flow.
 */
data class ThreeDSFlowResult(
    val authenticationId: String? = null,
    val authenticationResult: AuthenticationResult? = null,
    val threeDSAuthenticationData: ThreeDSAuthenticationData? = null,
    val challengeCompleted: Boolean = false,
    val scaExemption: ScaExemptionType? = null
)

/*
 * Says whether authentication should proceed, with an optional SCA exemption and challenge
 * indicator.
 */
package com.melnetor.checkout.services.models.authentication

data class AuthenticationStrategyApiResponse(
    val proceedAuthentication: Boolean,
    val scaExemption: String? = null,
    val requestorChallengeIndicator: String? = null
)

/*
 * Success variant with the same fields and defaults as the API response class.
 */
package com.melnetor.checkout.services.models.authentication

data class AuthenticationStrategyResponseSuccess(
    val proceedAuthentication: Boolean,
    val scaExemption: String? = null,
    val requestorChallengeIndicator: String? = null
) : AuthenticationStrategyResponse()

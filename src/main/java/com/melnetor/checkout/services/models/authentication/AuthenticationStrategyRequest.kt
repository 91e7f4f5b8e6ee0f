/*
 * Two optional token ids, each null unless the caller supplies it.
 */
package com.melnetor.checkout.services.models.authentication

data class AuthenticationStrategyRequest(
    val gatewayTokenId: String? = null,
    val schemeTokenId: String? = null
)

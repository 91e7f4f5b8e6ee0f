/*
 * Groups gateway and scheme token lists, each defaulting to an empty list when not supplied.
 */
package com.melnetor.checkout.services.models.cardtoken

data class RetrieveCardTokensResponseSuccess(
    val gatewayTokens: List<GatewayTokenData> = emptyList(),
    val schemeTokens: List<SchemeTokenData> = emptyList()
)

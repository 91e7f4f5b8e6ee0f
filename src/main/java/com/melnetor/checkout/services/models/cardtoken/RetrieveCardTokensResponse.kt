package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

/**
 * Combined response for retrieving card tokens
 */
sealed class RetrieveCardTokensResponse {
    /**
     * Success response containing both gateway and scheme tokens
     */
    data class Success(
        @SerializedName("gatewayTokens") val gatewayTokens: List<GatewayTokenData> = emptyList(),
        @SerializedName("schemeTokens") val schemeTokens: List<SchemeTokenData> = emptyList()
    ) : RetrieveCardTokensResponse()
    
    /**
     * Error response
     */
    data class Failure(
        val correlationId: String? = null,
        val details: List<Any>? = null,
        val errorCode: String? = null,
        val errorReason: String? = null
    ) : RetrieveCardTokensResponse()
}

/*
 * Represents the result of a card token update as a scheme-token success, a gateway-token success,
 * or a failure with optional error details.
 */
package com.melnetor.checkout.services.models.cardtoken

/**
 * Sealed, so a when over these three cases needs no else branch.
 */
sealed class UpdateCardTokenResponse {
    /**
     * Only this success shape carries status and card art URI.
     */
    data class SchemeSuccess(
        val schemeTokenId: String,
        val maskedPrimaryAccountNumber: String,
        val cardExpiryMonth: String,
        val cardExpiryYear: String,
        val scheme: String,
        val fundingSource: String,
        val status: String? = null,
        val cardArtUri: String? = null,
        val ownerType: String? = null,
        val issuerName: String? = null,
        val issuerCountryCode: String? = null,
        val lastSuccessfulPurchaseDate: String? = null,
        val lastSuccessfulPayoutDate: String? = null
    ) : UpdateCardTokenResponse()

    /**
     * Same required card fields as SchemeSuccess, keyed by a gateway token id.
     */
    data class GatewaySuccess(
        val gatewayTokenId: String,
        val maskedPrimaryAccountNumber: String,
        val cardExpiryMonth: String,
        val cardExpiryYear: String,
        val scheme: String,
        val fundingSource: String,
        val ownerType: String? = null,
        val issuerName: String? = null,
        val issuerCountryCode: String? = null,
        val lastSuccessfulPurchaseDate: String? = null,
        val lastSuccessfulPayoutDate: String? = null
    ) : UpdateCardTokenResponse()

    /**
     * All fields default to null, so Failure() is valid with no error details.
     */
    data class Failure(
        val statusCode: Int? = null,
        val correlationId: String? = null,
        val details: List<String>? = null,
        val errorCode: String? = null,
        val errorReason: String? = null
    ) : UpdateCardTokenResponse()
}

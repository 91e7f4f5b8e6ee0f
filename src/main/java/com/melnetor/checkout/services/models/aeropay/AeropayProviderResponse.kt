/*
 * Provider's own response code and message, both required.
 */
package com.melnetor.checkout.services.models.aeropay

/**
 * A present instance always supplies the preferred error message.
 */
data class AeropayProviderResponse(
    val providerResponseCode: String,
    val providerResponseMessage: String
)

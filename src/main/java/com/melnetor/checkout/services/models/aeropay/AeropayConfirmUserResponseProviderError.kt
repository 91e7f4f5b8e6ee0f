/*
 * Provider-error outcome that also implements AeropayProviderErrorResponse, so shared code can
 * read its state, stateData and optional providerResponse.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayConfirmUserResponseProviderError(
    override val state: String,
    override val stateData: AeropayProviderStateData,
    override val providerResponse: AeropayProviderResponse? = null
) : AeropayConfirmUserResponse(), AeropayProviderErrorResponse

/*
 * Link-account failure carrying provider state, which gets its error-message selection from
 * AeropayProviderErrorResponse.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayLinkAccountResponseProviderError(
    override val state: String,
    override val stateData: AeropayProviderStateData,
    override val providerResponse: AeropayProviderResponse? = null
) : AeropayLinkAccountResponse(), AeropayProviderErrorResponse

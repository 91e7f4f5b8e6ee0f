/*
 * Models a provider error for bank account requests, with state, state data and an optional
 * provider response.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayBankAccountsResponseProviderError(
        override val state: String,
        override val stateData: AeropayProviderStateData,
        override val providerResponse: AeropayProviderResponse? = null,
) : AeropayBankAccountsResponse(), AeropayProviderErrorResponse

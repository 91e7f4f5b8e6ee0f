/*
 * Models a provider error for the aggregator credentials request, carrying state, state data and
 * an optional provider response.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayAggregatorCredentialsResponseProviderError(
        override val state: String,
        override val stateData: AeropayProviderStateData,
        override val providerResponse: AeropayProviderResponse? = null,
) : AeropayAggregatorCredentialsResponse(), AeropayProviderErrorResponse

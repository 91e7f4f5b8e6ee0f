/*
 * Provider-error result that also implements PazeProviderErrorResponse, overriding its state,
 * state data and nullable provider response.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCompleteSessionResponseProviderError(
    override val state: String,
    override val stateData: PazeProviderStateData,
    override val providerResponse: PazeProviderResponse?,
) : PazeCompleteSessionResponse(), PazeProviderErrorResponse

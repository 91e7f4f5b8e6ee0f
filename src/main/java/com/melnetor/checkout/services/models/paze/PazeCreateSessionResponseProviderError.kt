/*
 * A PazeCreateSessionResponse variant that also implements PazeProviderErrorResponse, filling its
 * state, stateData and nullable providerResponse through overridden constructor properties.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCreateSessionResponseProviderError(
    override val state: String,
    override val stateData: PazeProviderStateData,
    override val providerResponse: PazeProviderResponse?,
) : PazeCreateSessionResponse(), PazeProviderErrorResponse {

    /**
     * Delegates to the PazeProviderErrorResponse default implementation, selecting that supertype
     * explicitly with super<...>.
     */
    override fun getPreferredErrorMessage(): String =
        super<PazeProviderErrorResponse>.getPreferredErrorMessage()
}

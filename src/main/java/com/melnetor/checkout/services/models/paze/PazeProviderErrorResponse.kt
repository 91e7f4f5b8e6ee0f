/*
 * Common shape for provider error responses, whose default method returns a non-blank provider
 * message or falls back to the state data message.
 */
package com.melnetor.checkout.services.models.paze

interface PazeProviderErrorResponse {
    val state: String
    val stateData: PazeProviderStateData
    /**
     * When this is null or its message is blank, the state data message is used.
     */
    val providerResponse: PazeProviderResponse?

    fun getPreferredErrorMessage(): String =
        providerResponse
            ?.providerResponseMessage
            ?.takeIf { it.isNotBlank() }
            ?: stateData.message
}

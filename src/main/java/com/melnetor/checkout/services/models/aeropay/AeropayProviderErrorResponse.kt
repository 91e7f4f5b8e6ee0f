/*
 * Shared shape of provider errors, with one default rule for choosing the message to show.
 */
package com.melnetor.checkout.services.models.aeropay

interface AeropayProviderErrorResponse {
    val state: String
    val stateData: AeropayProviderStateData
    val providerResponse: AeropayProviderResponse?

    fun getPreferredErrorMessage(): String {
        val providerResponseMessage = providerResponse?.providerResponseMessage
        // providerResponseMessage is non-null, so stateData.message is used only when
        // providerResponse itself is null.
        return providerResponseMessage ?: stateData.message
    }
}

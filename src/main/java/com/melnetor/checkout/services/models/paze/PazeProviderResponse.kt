/*
 * Provider code and message pair; getPreferredErrorMessage skips a blank message.
 */
package com.melnetor.checkout.services.models.paze

data class PazeProviderResponse(
    val providerResponseCode: String,
    val providerResponseMessage: String
)

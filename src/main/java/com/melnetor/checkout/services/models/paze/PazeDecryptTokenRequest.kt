/*
 * Holds the secured payload string sent in a token decryption request.
 */
package com.melnetor.checkout.services.models.paze

data class PazeDecryptTokenRequest(
    val securedPayload: String
)

/*
 * Failed decryption result carrying a correlation id, an error code, a reason and detail strings.
 */
package com.melnetor.checkout.services.models.paze

data class PazeDecryptTokenResponseFailed(
    val correlationId: String,
    val details: List<String>,
    val errorCode: String,
    val errorReason: String
) : PazeDecryptTokenResponse()

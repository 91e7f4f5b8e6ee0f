/*
 * Success result carrying the secure payload together with its session and payload ids.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCompleteSessionResponseSuccess(
    val securePayload: String,
    val sessionId: String,
    val payloadId: String,
) : PazeCompleteSessionResponse()

/*
 * Failure result whose fields all default to null, so any of them may be absent.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCompleteSessionResponseFailed(
    val errorCode: String? = null,
    val errorReason: String? = null,
    val correlationId: String? = null,
    val details: List<String>? = null,
) : PazeCompleteSessionResponse()

/*
 * A PazeCreateSessionResponse variant whose four fields are all nullable and default to null, so
 * any may be absent.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCreateSessionResponseFailed(
    val errorCode: String? = null,
    val errorReason: String? = null,
    val correlationId: String? = null,
    val details: List<String>? = null,
) : PazeCreateSessionResponse()

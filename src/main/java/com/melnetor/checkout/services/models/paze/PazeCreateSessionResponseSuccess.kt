/*
 * The PazeCreateSessionResponse variant carrying a required session id and checkout URL.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCreateSessionResponseSuccess(
    val sessionId: String,
    val pazeCheckoutUrl: String,
) : PazeCreateSessionResponse()

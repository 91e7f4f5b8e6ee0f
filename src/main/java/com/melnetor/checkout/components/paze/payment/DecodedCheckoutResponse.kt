package com.melnetor.checkout.components.paze.payment

/**
 * Binds the parsed [PazeCallbackResponse] to its checkout [code].
 *
 * @property payload  The parsed callback response.
 * @property code     The checkout code.
 */
internal data class DecodedCheckoutResponse(
    val payload: PazeCallbackResponse,
    val code: String,
)

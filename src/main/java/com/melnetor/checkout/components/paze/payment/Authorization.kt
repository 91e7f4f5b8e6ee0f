package com.melnetor.checkout.components.paze.payment

/**
 * Identifiers of a checkout authorization.
 *
 * @property sessionId Identifier for this checkout session.
 * @property intentId  Identifier for the payment intent within the session.
 */
internal data class Authorization(
    val sessionId: String,
    val intentId: String,
)

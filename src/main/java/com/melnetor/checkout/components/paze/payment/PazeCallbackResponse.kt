/*
 * Pairs a MaskedCard with an Authorization, visible only within this module.
 */
package com.melnetor.checkout.components.paze.payment

internal data class PazeCallbackResponse constructor(
    val maskedCard: MaskedCard,
    val authorization: Authorization
)

package com.melnetor.checkout.components.paze.types

/**
 * Decoded review data from a Paze checkout session.
 * 
 * Contains the session identifier and masked card details.
 */
data class PazeCheckoutReviewData(
    /** Identifier for the checkout session */
    val sessionId: String? = null,
    /** Masked card data */
    val maskedCard: PazeMaskedCard
)

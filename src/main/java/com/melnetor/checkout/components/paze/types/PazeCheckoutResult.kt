package com.melnetor.checkout.components.paze.types

/**
 * Result of a Paze checkout session.
 * 
 * Contains the outcome of the payment process, an optional reason,
 * and decoded response data.
 */
data class PazeCheckoutResult(
    /** Result of the checkout session (complete or incomplete) */
    val result: PazeCheckoutResultType,
    /** Reason for incomplete results or error messages */
    val reason: String? = null,
    /** Decoded checkout response data */
    val checkoutDecodedResponse: PazeCheckoutReviewData? = null
)

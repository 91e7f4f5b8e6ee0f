package com.melnetor.checkout.components.paze.types

/**
 * Result type for Paze checkout sessions.
 */
enum class PazeCheckoutResultType {
    /** Checkout completed successfully */
    COMPLETE,
    /** Checkout was not completed */
    INCOMPLETE
}

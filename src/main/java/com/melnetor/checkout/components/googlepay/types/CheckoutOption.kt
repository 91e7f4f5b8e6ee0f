package com.melnetor.checkout.components.googlepay.types

/**
 * Enum for checkout options
 */
enum class CheckoutOption {
    /**
     * Names mirror Google Pay checkoutOption values, so renaming one changes that value.
     */
    DEFAULT,
    COMPLETE_IMMEDIATE_PURCHASE,
    CONTINUE_TO_REVIEW
}

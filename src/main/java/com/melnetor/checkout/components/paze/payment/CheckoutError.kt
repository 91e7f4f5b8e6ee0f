package com.melnetor.checkout.components.paze.payment

/**
 * Error categories for checkout callback handling.
 *
 * Each value carries a [description] for diagnostic messages.
 */
enum class CheckoutError {
    /** The "status" query parameter was absent from the callback URL. */
    MISSING_STATUS,

    /** The "status" value did not match any known checkout status. */
    INVALID_STATUS,

    /** The response data could not be decoded. */
    MISSING_RESPONSE,

    /** The checkout failed. */
    CHECKOUT_FAILED,

    /** An unexpected failure occurred. */
    UNKNOWN;

    /** Human-readable description for logging or error propagation. */
    fun description(): String = when (this) {
        // This when is exhaustive over the enum, so a new value added without a description here
        // stops the file from compiling.
        MISSING_STATUS -> "Missing status parameter in callback URL"
        INVALID_STATUS -> "Unrecognized status value in callback URL"
        MISSING_RESPONSE -> "Failed to decode response data"
        CHECKOUT_FAILED -> "Checkout failed"
        UNKNOWN -> "An unexpected error occurred"
    }
}

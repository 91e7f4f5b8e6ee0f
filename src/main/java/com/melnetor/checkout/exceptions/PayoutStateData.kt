package com.melnetor.checkout.exceptions

/**
 * State-specific error information for payout operations.
 *
 * @property code State-specific error code.
 * @property message Detailed error message for the specific state.
 */
data class PayoutStateData(
    val code: String? = null,
    val message: String? = null
) {
    /**
     * The labels differ from the generated data-class form, while equals and hashCode still use
     * both fields.
     */
    override fun toString(): String {
        return "PayoutStateData(Code=$code, Message=$message)"
    }
}

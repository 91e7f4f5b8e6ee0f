package com.melnetor.checkout.validation

/**
 * Validation error code contract.
 */
interface ValidationErrorCode {
    /**
     * This string is what overrides match against.
     */
    fun getCode(): String

    /**
     * May be null when a code has no resource.
     */
    fun getResourceId(): Int?
}

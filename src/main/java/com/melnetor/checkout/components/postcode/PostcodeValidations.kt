package com.melnetor.checkout.components.postcode

/**
 * These are messages only. PostcodeComponent.validateField maps them to the PC01 and PC02 checks.
 */
data class PostcodeValidations (
    /**
     * Error message when field is required
     * @default "Please enter postcode"
     */
    var required: String = "Please enter postcode",

    /**
     * Error message when length exceeds maximum
     * @default "Your postcode exceeded maximum length"
     */
    var invalidLength: String = "Your postcode exceeded maximum length"
)

package com.melnetor.checkout.models

/**
 * Represents the validation state of a payment component.
 */
sealed class ValidationState {

    /**
     * Component is valid
     */
    object Valid : ValidationState()

    /**
     * Component is invalid with error information
     *
     * @param code Error code identifying the type of validation failure
     * @param message Human-readable error message
     * @param componentId Optional component identifier for context
     */
    data class Invalid(
        val code: String,
        val message: String,
        val componentId: String? = null
    ) : ValidationState()

    /**
     * Validation is Pending
     */
    object Pending : ValidationState()

    /**
     * Validation is in progress
     */
    object Validating : ValidationState()

    /**
     * Valid, Pending and Validating are singleton objects, so these factories always return the
     * same instance; only invalid() creates a new value, compared by its fields.
     */
    companion object {
        /**
         * Create a valid state
         */
        fun valid() = Valid

        /**
         * Create an invalid state with error details
         */
        fun invalid(
            code: String,
            message: String,
            componentId: String? = null
        ) = Invalid(code, message, componentId)

        /**
         * Same Validating instance on every call, so identity checks hold.
         */
        fun validating() = Validating

        fun pending() = Pending
    }
}

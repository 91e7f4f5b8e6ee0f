package com.melnetor.checkout.models

/**
 * Represents the current UI and validation state of a checkout field.
 * 
 * This data class tracks the validation status of a field together with
 * the user's interaction with it.
 * 
 * @property valid Whether the field's current value passes validation
 * @property touched Whether the user has interacted with and moved away from the field
 * @property dirty Whether the user has made changes to the field value
 * @property validating Whether validation is currently in progress
 * @property errorMessage The current error message to display (null if no error)
 */
data class FieldState(
    /**
     * Indicates whether the field's current value is valid.
     */
    var valid: Boolean = false,

    /**
     * Indicates whether the user has interacted with and subsequently left the field.
     */
    var touched: Boolean = false,

    /**
     * Indicates whether the user has modified the field's value.
     */
    var dirty: Boolean = false,

    /**
     * Indicates whether validation is currently in progress.
     */
    var validating: Boolean = false,

    /**
     * The current error message to display to the user.
     * Null indicates no error is present.
     */
    var errorMessage: String? = null
)

package com.melnetor.checkout.validators

/**
 * Display state of an input field's validation.
 *
 * PRISTINE: not yet touched, or touched and still empty with no error.
 * VALID: touched, holding a value and no error.
 * INVALID: touched and showing an error message.
 */
enum class ValidationState {
    PRISTINE,
    VALID,
    INVALID
}

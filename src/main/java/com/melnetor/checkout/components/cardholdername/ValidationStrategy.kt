/*
 * Declares a pluggable check turning a name string into a result typed by validation code.
 */
package com.melnetor.checkout.components.cardholdername

import com.melnetor.checkout.validation.TypeSafeValidationResult

/**
 * Validation strategy interface
 */
interface ValidationStrategy<T : CardHolderNameValidationCode> {
    fun validate(value: String): TypeSafeValidationResult<T>?
}

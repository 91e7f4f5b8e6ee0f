package com.melnetor.checkout.validation

/**
 * Type safe validator interface.
 */
interface TypeSafeValidator<T : ValidationErrorCode> {
    /**
     * Typed counterpart of ValidationRule. It must also handle a null value.
     */
    fun validate(value: Any?): TypeSafeValidationResult<T>
}

/*
 * Holds a pass or fail outcome together with a typed error code and a message, and converts it
 * into the untyped ValidationResult. Results come from the companion factories. The public
 * no-argument constructor and success() both give a passing result with a null code and message.
 * error() is the only path to a failing result.
 */
package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult

/**
 * Validation result carrying a typed error code.
 */
class TypeSafeValidationResult<T : ValidationErrorCode> private constructor(
    private val success: Boolean,
    private val errorCode: T?,
    private val errorMessage: String?,
) {
    constructor() : this(true, null, null)

    val isSuccess: Boolean
        get() = success

    /**
     * isValid and isSuccess read the same flag.
     */
    val isValid: Boolean
        get() = success

    fun getErrorCode(): T? = errorCode

    fun getErrorMessage(): String? = errorMessage

    fun toValidationResult(): ValidationResult {
        if (success) {
            return ValidationResult.success()
        }
        // A failing result always carries the code passed to error(), so orEmpty only matters for
        // a null code. The message is passed on unchanged.
        return ValidationResult.error(
            errorCode?.getCode().orEmpty(),
            errorMessage,
        )
    }

    companion object {
        fun <T : ValidationErrorCode> success(): TypeSafeValidationResult<T> {
            return TypeSafeValidationResult()
        }

        fun <T : ValidationErrorCode> error(errorCode: T, errorMessage: String): TypeSafeValidationResult<T> {
            return TypeSafeValidationResult(success = false, errorCode = errorCode, errorMessage = errorMessage)
        }
    }
}

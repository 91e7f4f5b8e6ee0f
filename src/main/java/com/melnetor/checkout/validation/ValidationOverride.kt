/*
 * Pairs a validation code string with the message to use for it, and builds such pairs from a
 * code-to-message map or from a typed error code.
 */
package com.melnetor.checkout.validation

/**
 * Validation override entry: a message to use for a validation code.
 */
data class ValidationOverride(
    val code: String,
    val message: String,
){
    companion object {
        /**
         * A null map gives an empty list. Entries follow the map's iteration order.
         */
        fun fromMap(overrides: Map<String, String>?): List<ValidationOverride> {
            return overrides
                ?.map { (code, message) -> ValidationOverride(code = code, message = message) }
                .orEmpty()
        }

        fun <T : ValidationErrorCode> fromErrorCode(code: T, message: String): ValidationOverride {
            return ValidationOverride(code = code.getCode(), message = message)
        }
    }
}

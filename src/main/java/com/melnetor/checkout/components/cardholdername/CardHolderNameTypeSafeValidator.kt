/*
 * Validates a card holder name by running the required, length and format checks in that order and
 * returning the first error found. Only a non-empty value that passes all three is handed to the
 * custom validators, which also stop at the first error. Anything else yields success, and
 * messages come from the given CardHolderNameValidations.
 */
package com.melnetor.checkout.components.cardholdername

import com.melnetor.checkout.validation.TypeSafeValidationResult
import com.melnetor.checkout.validation.TypeSafeValidator

class CardHolderNameTypeSafeValidator(
    private val isRequired: Boolean = false,
    private val minLength: Int = 3,
    private val maxLength: Int = 100,
    private val validations: CardHolderNameValidations = CardHolderNameValidations(),
    private val customValidators: List<NameValidator> = emptyList(),
) : TypeSafeValidator<CardHolderNameValidationCode> {

    /**
     * The pattern accepts only ASCII letters, whitespace and hyphens, so O'Brien or José gives
     * INVALID_FORMAT.
     */
    companion object {
        // Allow letters, spaces and hyphens
        private val VALID_CHARACTERS_REGEX = Regex("^[a-zA-Z\\s\\-]+$")
    }

    // Strategy for required validation
    private val requiredStrategy = object : ValidationStrategy<CardHolderNameValidationCode> {
        override fun validate(value: String): TypeSafeValidationResult<CardHolderNameValidationCode>? {
            // An empty value fails only when the field is required. When it is optional, every
            // later check also lets it pass.
            return if (value.isEmpty() && isRequired) {
                TypeSafeValidationResult.error(
                    CardHolderNameValidationCode.REQUIRED,
                    validations.required
                )
            } else null
        }
    }

    // Strategy for length validation
    private val lengthStrategy = object : ValidationStrategy<CardHolderNameValidationCode> {
        override fun validate(value: String): TypeSafeValidationResult<CardHolderNameValidationCode>? {
            return when {
                // Empty input skips the minimum check so that an optional blank field is not
                // reported as too short. With minLength 3, "Al" gives TOO_SHORT.
                value.isNotEmpty() && value.length < minLength -> {
                    TypeSafeValidationResult.error(
                        CardHolderNameValidationCode.TOO_SHORT,
                        validations.tooShort
                    )
                }
                value.length > maxLength -> {
                    TypeSafeValidationResult.error(
                        CardHolderNameValidationCode.TOO_LONG,
                        validations.tooLong
                    )
                }
                else -> null
            }
        }
    }

    // Strategy for format validation
    private val formatStrategy = object : ValidationStrategy<CardHolderNameValidationCode> {
        override fun validate(value: String): TypeSafeValidationResult<CardHolderNameValidationCode>? {
            return when {
                // Since \s counts as valid, three spaces pass both this check and the length
                // check.
                value.isNotEmpty() && !value.matches(VALID_CHARACTERS_REGEX) -> {
                    TypeSafeValidationResult.error(
                        CardHolderNameValidationCode.INVALID_FORMAT,
                        validations.invalidFormat
                    )
                }
                else -> null
            }
        }
    }

    // Ordered list of validation strategies
    private val strategies = listOf(
        requiredStrategy,
        lengthStrategy,
        formatStrategy
    )

    /**
     * Check order decides which error is returned: "A1" gives TOO_SHORT, not INVALID_FORMAT.
     */
    override fun validate(value: Any?): TypeSafeValidationResult<CardHolderNameValidationCode> {
        // Null becomes the empty string. Other types are checked through their toString text.
        val stringValue = value?.toString() ?: ""

        for (strategy in strategies) {
            val result = strategy.validate(stringValue)
            if (result != null) return result
        }

        // If basic validations pass, try custom validators
        if (stringValue.isNotEmpty()) {
            // Custom validators run in list order, and the first non-null result is returned.
            for (validator in customValidators) {
                val result = validator.validate(stringValue)
                if (result != null) return result
            }
        }

        return TypeSafeValidationResult.success()
    }

    /**
     * Interface for custom name validators
     */
    fun interface NameValidator {
        /**
         * Return null to accept the name, or an error result to reject it.
         */
        fun validate(name: String): TypeSafeValidationResult<CardHolderNameValidationCode>?
    }
}

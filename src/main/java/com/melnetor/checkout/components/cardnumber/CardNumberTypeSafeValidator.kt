package com.melnetor.checkout.components.cardnumber

import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardBrandInfo
import com.melnetor.checkout.utils.CardUtils
import com.melnetor.checkout.utils.LuhnAlgorithm
import com.melnetor.checkout.validation.TypeSafeValidationResult

/**
 * Validator for card number validation using type-safe results.
 */
class CardNumberTypeSafeValidator {

    /**
     * Validates a card number value using type-safe validation codes.
     *
     * @param value The card number value to validate
     * @param isRequired Whether the field is required
     * @param acceptedBrands List of accepted card brands (empty means all are accepted)
     * @param detectCardBrand Function to detect the card brand
     * @param validations The validation messages to use
     * @return A type-safe validation result with error code if validation failed
     */
    fun validate(
        value: String,
        isRequired: Boolean = true,
        acceptedBrands: List<CardBrand> = emptyList(),
        detectCardBrand: (String) -> CardBrand? = { CardUtils.detectCardBrand(it) },
        validations: CardNumberValidations = CardNumberValidations()
    ): TypeSafeValidationResult<CardNumberValidationCode> {
        // Check if empty and required
        if (value.isBlank()) {
            // A blank value, including whitespace only, ends validation here; an optional empty
            // field is valid.
            return if (isRequired) {
                TypeSafeValidationResult.error(
                    CardNumberValidationCode.REQUIRED,
                    validations.required
                )
            } else {
                TypeSafeValidationResult.success()
            }
        }

        // Remove non-digit characters
        val digitsOnly = Regex("\\D").replace(value, "")
        
        // Detect card brand
        val detectedBrand = detectCardBrand(digitsOnly)
        // Separators are already stripped, so "4111 1111" is checked as 8 digits. The minimum
        // length comes from brand info even when no brand was detected, so a short unknown number
        // reports TOO_SHORT before TYPE_NOT_RECOGNIZED.
        val brandInfo = CardBrandInfo.fromCardBrand(detectedBrand)
        
        // Check minimum length using brand info
        if (digitsOnly.length < brandInfo.cardNumber.minLength) {
            return TypeSafeValidationResult.error(
                CardNumberValidationCode.TOO_SHORT,
                validations.tooShort
            )
        }
        
        // Check if card type is recognized
        if (detectedBrand == null && digitsOnly.isNotEmpty()) {
            // A non-blank value with no digits skips this error and, if it passes the length
            // check, ends as TYPE_NOT_SUPPORTED.
            return TypeSafeValidationResult.error(
                CardNumberValidationCode.TYPE_NOT_RECOGNIZED,
                validations.typeNotRecognized
            )
        }
        
        // Check if card type is supported/accepted
        val isBrandAccepted = if (acceptedBrands.isNotEmpty()) {
            detectedBrand != null && acceptedBrands.contains(detectedBrand)
        } else {
            // An empty accepted list allows any detected brand.
            detectedBrand != null
        }
        
        if (!isBrandAccepted) {
            return TypeSafeValidationResult.error(
                CardNumberValidationCode.TYPE_NOT_SUPPORTED,
                validations.typeNotSupported
            )
        }
        
        // Validate with Luhn algorithm
        if (!LuhnAlgorithm.isValid(digitsOnly)) {
            // Luhn runs last, so length and brand errors take precedence over a checksum failure.
            return TypeSafeValidationResult.error(
                CardNumberValidationCode.LUHN_FAILED,
                validations.luhnFailed
            )
        }

        return TypeSafeValidationResult.success()
    }
}

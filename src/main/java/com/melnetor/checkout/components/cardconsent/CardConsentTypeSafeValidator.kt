/*
 * Checks a consent value against the required rule. On failure it returns a typed result carrying
 * CardConsentValidationCode.REQUIRED and the configured message.
 */
package com.melnetor.checkout.components.cardconsent

import com.melnetor.checkout.validation.TypeSafeValidationResult
import com.melnetor.checkout.validation.TypeSafeValidator

/**
 * Type-safe implementation for CardConsentValidationCode.
 */
class CardConsentTypeSafeValidator(
    private val isRequired: Boolean = true,
    private val validations: CardConsentValidations = CardConsentValidations()
) : TypeSafeValidator<CardConsentValidationCode> {

    override fun validate(value: Any?): TypeSafeValidationResult<CardConsentValidationCode> {
        // A null or non-Boolean value counts as unchecked.
        val checked = value as? Boolean ?: false
        // When consent is not required, any value passes, even false.
        if (!isRequired) return TypeSafeValidationResult.success()
        if (!checked) return TypeSafeValidationResult.error(
            CardConsentValidationCode.REQUIRED,
            validations.required
        )
        return TypeSafeValidationResult.success()
    }
}

package com.melnetor.checkout.components.cardconsent

import com.melnetor.checkout.R
import com.melnetor.checkout.validation.ValidationErrorCode

/**
 * Standardized validation codes for CardConsentComponent.
 */
enum class CardConsentValidationCode(
    override val code: String,
    override val resourceId: Int?
) : ValidationErrorCode {
    /**
     * Validation: Field is required but unchecked.
     */
    REQUIRED("CC01", R.string.card_consent_required),
}

package com.melnetor.checkout.components.cardconsent

import com.melnetor.checkout.R
import com.melnetor.checkout.validation.ValidationErrorCode

/**
 * Standardized validation codes for CardConsentComponent.
 */
enum class CardConsentValidationCode(
    @JvmField val code: String,
    private val resourceId: Int?
) : ValidationErrorCode {
    /**
     * Validation: Field is required but unchecked.
     */
    REQUIRED("CC01", R.string.card_consent_required);

    override fun getCode(): String = code

    override fun getResourceId(): Int? = resourceId
}

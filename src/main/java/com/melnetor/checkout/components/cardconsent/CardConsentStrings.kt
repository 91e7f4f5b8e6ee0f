/*
 * Holds the card consent component's fixed English fallback text alongside the sdkKey names that
 * identify each string.
 */
package com.melnetor.checkout.components.cardconsent

/**
 * Canonical sdkKey constants and default fallback strings for CardConsentComponent.
 */
object CardConsentStrings {

    /**
     * Default checkbox label, which CardConsentConfig also uses when no label is passed.
     */
    const val DEFAULT_LABEL = "I agree to store my card information for faster checkout in the future"

    /**
     * Descriptions of the checked and unchecked states, paired with KEY_CHECKED_DESCRIPTION and
     * KEY_UNCHECKED_DESCRIPTION.
     */
    const val DEFAULT_CHECKED_DESCRIPTION   = "Consent checkbox checked"
    const val DEFAULT_UNCHECKED_DESCRIPTION = "Consent checkbox unchecked"
    const val DEFAULT_VALIDATION_REQUIRED   = "Please accept the terms and conditions to proceed"
    const val DEFAULT_ACCESSIBILITY_LABEL   = "Terms and conditions consent checkbox"

    // sdkKey references
    const val KEY_DEFAULT_LABEL                = "pxp_card_consent_default_label"
    const val KEY_CHECKED_DESCRIPTION          = "pxp_card_consent_checked_description"
    const val KEY_UNCHECKED_DESCRIPTION        = "pxp_card_consent_unchecked_description"
    const val KEY_VALIDATION_REQUIRED          = "pxp_card_consent_validation_required"
    const val KEY_ACCESSIBILITY_LABEL          = "pxp_card_consent_accessibility_label"
    const val KEY_DEFAULT_ERROR                = "pxp_card_consent_default_error"
    const val KEY_ACCESSIBILITY                = "pxp_card_consent_accessibility"
    
    // Default fallback strings

    const val DEFAULT_ACCESSIBILITY = "Card storage consent checkbox"
    const val DEFAULT_ERROR = "Please provide your consent"

    const val KEY_LABEL = "pxp_card_consent_label"
}

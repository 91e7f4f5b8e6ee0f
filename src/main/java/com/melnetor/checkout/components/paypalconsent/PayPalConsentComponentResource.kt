/*
 * Holds the default texts and flags for the PayPal consent checkbox as open properties that a
 * subclass can replace with getters. The config also uses the companion constants as its defaults,
 * so the label and validation text match in both places.
 */
package com.melnetor.checkout.components.paypalconsent

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Resource class for PayPal consent component.
 */
public open class PayPalConsentComponentResource : BaseComponentResource() {
    public companion object {
        public const val DEFAULT_LABEL: String = "Save my account for faster checkout"
        public const val DEFAULT_ACCESSIBILITY_LABEL: String = "PayPal consent checkbox"
        public const val DEFAULT_ACCESSIBILITY: String = "Checkbox for agreeing to PayPal terms and conditions"
        public const val DEFAULT_CHECKED_DESCRIPTION: String = "PayPal consent checkbox is checked"
        public const val DEFAULT_UNCHECKED_DESCRIPTION: String = "PayPal consent checkbox is unchecked"
        public const val DEFAULT_VALIDATION_REQUIRED: String = "You must agree to PayPal's terms and conditions"
    }

    /**
     * The component's resource subclass leaves these four accessibility texts alone, so they keep
     * these defaults.
     */
    public open val accessibilityLabel: String = DEFAULT_ACCESSIBILITY_LABEL
    public open val accessibilityDescription: String = DEFAULT_ACCESSIBILITY
    public open val checkedDescription: String = DEFAULT_CHECKED_DESCRIPTION
    public open val uncheckedDescription: String = DEFAULT_UNCHECKED_DESCRIPTION
    
    /**
     * The component replaces these six with live getters, so these initial values apply only to
     * direct instances.
     */
    public open val isVisible: Boolean = true
    public open val isEnabled: Boolean = true
    public open val label: String = DEFAULT_LABEL
    public open val isRequired: Boolean = false
    public open val errorMessage: String? = null
    public open val validationRequired: String = DEFAULT_VALIDATION_REQUIRED
}

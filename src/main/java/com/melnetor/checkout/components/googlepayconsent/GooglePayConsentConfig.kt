package com.melnetor.checkout.components.googlepayconsent

import com.melnetor.checkout.components.checkbox.CheckboxComponentStyles
import com.melnetor.checkout.components.checkbox.CheckboxConfig

/**
 * GooglePayConsentConfig models the config for the Google Pay consent checkbox.
 */
open class GooglePayConsentConfig(
    label: String = "I agree to save this payment method for future transactions and purchases",
    initialChecked: Boolean = false,
    styles: CheckboxComponentStyles? = null,
) : CheckboxConfig(label, styles, initialChecked) {
    /**
     * Runs after the CheckboxConfig initialiser, so this box is never marked required, whatever
     * the base class sets.
     */
    init {
        // Consent is optional, not required
        isRequired = false
    }
}

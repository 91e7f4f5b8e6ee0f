/*
 * Holds the settings for the pre-built PayPal component: optional child configs that updateConfig
 * passes on to the PayPal and toggle children, layout, style, enabled, visible and required flags,
 * stored validation results and validation callbacks. Every field is a mutable var with a default,
 * so create() yields a visible, enabled, not-required vertical layout with no child configs.
 */
package com.melnetor.checkout.components.prebuiltpaypal

import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.paypal.PayPalComponentConfig
import com.melnetor.checkout.components.toggle.ToggleComponentConfig
import com.melnetor.checkout.models.ValidationResult

/**
 * Configuration for PreBuiltPayPalComponent
 */
class PreBuiltPayPalComponentConfig(
    // PayPal-specific config
    var paypalConfig: PayPalComponentConfig? = null,
    var toggleConfig: ToggleComponentConfig? = null,
    var layoutMode: PreBuiltPayPalLayoutMode = PreBuiltPayPalLayoutMode.VERTICAL,
    var style: PreBuiltPayPalStyle? = null,
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,
    var validationResults: List<ValidationResult> = emptyList(),
    // Callbacks
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null,
) : BaseComponentConfig() {
    companion object {
        fun create(): PreBuiltPayPalComponentConfig = PreBuiltPayPalComponentConfig()
    }
}

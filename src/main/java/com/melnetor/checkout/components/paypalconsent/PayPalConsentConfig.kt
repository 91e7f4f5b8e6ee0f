/*
 * Builds the PayPal consent options on top of the checkbox config, taking the default label from
 * the resource constants.
 */
package com.melnetor.checkout.components.paypalconsent

import com.melnetor.checkout.components.checkbox.CheckboxComponentStyles
import com.melnetor.checkout.components.checkbox.CheckboxConfig

/**
 * Configuration for the PayPal consent checkbox component
 */
public open class PayPalConsentConfig(
    label: String = PayPalConsentComponentResource.DEFAULT_LABEL,
    initialChecked: Boolean = false,
    styles: CheckboxComponentStyles? = null,
) : CheckboxConfig(
    label = label,
    styles = styles,
    initialChecked = initialChecked
) {
    /**
     * Runs after the CheckboxConfig constructor, so consent starts as not required and the
     * required message is the PayPal one, whatever the base set.
     */
    init {
        // Update base validation message
        isRequired = false
        validations.required = PayPalConsentComponentResource.DEFAULT_VALIDATION_REQUIRED
    }
}

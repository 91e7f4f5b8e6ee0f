/*
 * Checkbox configuration preset for card-storage consent, using the default consent label unless
 * another one is passed.
 */
package com.melnetor.checkout.components.cardconsent

import com.melnetor.checkout.components.checkbox.CheckboxComponentStyles
import com.melnetor.checkout.components.checkbox.CheckboxConfig

/**
 * Configuration for CardConsentComponent.
 */
open class CardConsentConfig(
    label: String = CardConsentStrings.DEFAULT_LABEL,
    initialChecked: Boolean = false,
    styles: CheckboxComponentStyles? = null
) : CheckboxConfig(
    label = label,
    styles = styles,
    initialChecked = initialChecked
) {
    /**
     * Runs after the CheckboxConfig constructor, so consent starts optional while a required
     * message is still ready if isRequired is later turned on.
     */
    init {
        isRequired = false
        validations.required = "Please agree to store your card information"
    }
}

/*
 * Declares the text each card holder name component subclass must supply: label, placeholder,
 * optional error message, accessibility strings and validation messages keyed by string.
 */
package com.melnetor.checkout.components.cardholdername

import com.melnetor.checkout.components.base.BaseComponentResource

abstract class CardHolderNameComponentResource: BaseComponentResource() {
    abstract val label: String
    abstract val placeholder: String
    abstract val errorMessage: String?
    abstract val accessibilityDescription: String
    abstract val accessibilityLabel: String?
    abstract val accessibilityHint: String?
    abstract val validationMessages: Map<String, String>
}

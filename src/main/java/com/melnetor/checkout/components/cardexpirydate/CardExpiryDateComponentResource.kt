package com.melnetor.checkout.components.cardexpirydate

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Resource class for the Card Expiry Date component
 * Contains localized strings and display properties
 */
abstract class CardExpiryDateComponentResource : BaseComponentResource() {
    /**
     * Accessibility label for screen readers
     */
    abstract val accessibilityLabel: String?

    /**
     * Accessibility hint for screen readers
     */
    abstract val accessibilityHint: String?

    /**
     * Label text
     */
    abstract val label: String

    /**
     * Placeholder text
     */
    abstract val placeholder: String

    /**
     * Error message text
     */
    abstract val errorMessage: String?

    /**
     * Accessibility description for screen readers
     */
    abstract val accessibilityDescription: String

    /**
     * Validation messages map for error codes
     */
    abstract val validationMessages: Map<String, String>

}

package com.melnetor.checkout.components.payoutsubmission

/**
 * Localization interface for the payout submission component.
 * Defines all user-facing strings.
 */
interface PayoutSubmissionLocalisation {
    /** Text displayed on the submit button */
    val buttonText: String?

    /** Accessibility label for the submit button */
    val accessibilityLabel: String?

    /** Hint text for screen readers on the submit button */
    val accessibilityHint: String?

    /** Mapping of validation error keys to user-facing messages */
    val validations: Map<String, String>

    /** Mapping of status message keys to user-facing messages */
    val statusMessages: Map<String, String>
}

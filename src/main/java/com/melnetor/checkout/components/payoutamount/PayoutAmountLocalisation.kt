package com.melnetor.checkout.components.payoutamount

/**
 * Provides localisation-specific metadata for payout amount UI.
 */
interface PayoutAmountLocalisation {
    /** The label to display for the payout amount field. */
    val label: String?
    /** Accessibility label for the payout amount. */
    val accessibilityLabel: String?
    /** Accessibility hint for screen readers. */
    val accessibilityHint: String?
    /** Map of validation messages keyed by validation rule name. */
    val validations: Map<String, String>
}

/*
 * Default localisation assigned by PayoutSubmissionComponentConfig: button text and accessibility
 * strings are null; validation and status message maps are empty.
 */
package com.melnetor.checkout.components.payoutsubmission

class DefaultPayoutSubmissionLocalisation : PayoutSubmissionLocalisation {
    override val buttonText: String? = null
    override val accessibilityLabel: String? = null
    override val accessibilityHint: String? = null
    override val validations: Map<String, String> = emptyMap()
    override val statusMessages: Map<String, String> = emptyMap()
}

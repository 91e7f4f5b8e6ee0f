/*
 * Supplies display and accessibility text, each of which may be null, plus string-keyed maps of
 * validation and status messages.
 */
package com.melnetor.checkout.components.paypalpayoutauthsubmission

interface PayPalPayoutOAuthSubmissionLocalisation {
    val buttonText: String?
    val accessibilityLabel: String?
    val accessibilityHint: String?
    val validations: Map<String, String>
    val statusMessages: Map<String, String>
}

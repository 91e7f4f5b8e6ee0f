package com.melnetor.checkout.components.paypalpayoutauthsubmission

/**
 * Fallback with no overrides: every text is null and every map empty, so the component falls
 * back to the checkout localisation or its bundled string resources.
 */
class DefaultPayPalPayoutOAuthSubmissionLocalisation : PayPalPayoutOAuthSubmissionLocalisation {
    override val buttonText: String? = null
    override val accessibilityLabel: String? = null
    override val accessibilityHint: String? = null
    override val validations: Map<String, String> = emptyMap()
    override val statusMessages: Map<String, String> = emptyMap()
}

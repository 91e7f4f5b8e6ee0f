package com.melnetor.checkout.components.paypalpayoutauthsubmission

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * # PayPal Payout OAuth Submission Component Resource
 * 
 * Resource class for PayPal Payout OAuth Submission component.
 * 
 * @property accessibilityLabel Accessibility label for screen readers
 * @property accessibilityHint Accessibility hint for screen readers
 */
data class PayPalPayoutOAuthSubmissionComponentResource(
    val accessibilityLabel: String,
    val accessibilityHint: String?
) : BaseComponentResource()

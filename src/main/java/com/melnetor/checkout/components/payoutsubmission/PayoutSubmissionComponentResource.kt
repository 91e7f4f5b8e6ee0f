/*
 * Holds a non-null accessibility label and a nullable accessibility hint for payout submission.
 */
package com.melnetor.checkout.components.payoutsubmission

import com.melnetor.checkout.components.base.BaseComponentResource

data class PayoutSubmissionComponentResource(
    val accessibilityLabel: String,
    val accessibilityHint: String?,
) : BaseComponentResource()

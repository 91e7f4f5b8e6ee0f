package com.melnetor.checkout.components.paze

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * All four strings are required and non-null. As a data class, two resources holding equal strings
 * compare equal.
 */
data class PazeButtonComponentResource(
    /**
     * Format of the accessibility label used when the button is in a loading state
     */
    val loadingAccessibilityLabelFormat: String,

    /**
     * Accessibility hint used when the button is in a loading state
     */
    val loadingAccessibilityHint: String,

    /**
     * String used when the user cancels the checkout process
     */
    val checkoutCancelledReason: String,

    /**
     * String used when the merchant validation is rejected
     */
    val merchantValidationRejectedReason: String
) : BaseComponentResource()

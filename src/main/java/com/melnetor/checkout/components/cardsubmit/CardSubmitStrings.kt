/*
 * Holds the fixed English labels for the card submit button and its accessibility description,
 * grouped into nested objects for visible text and screen-reader text.
 */
package com.melnetor.checkout.components.cardsubmit

/**
 * String constants for the CardSubmit component.
 */
internal object CardSubmitStrings {

    // Button labels
    object Button {
        const val PAY_NOW = "Pay Now"
        const val WITHDRAW = "Withdraw"
        const val PROCESSING = "Processing..."
    }

    // Accessibility
    object Accessibility {
        const val SUBMIT_PAYMENT = "Submit payment"
        const val SUBMIT_PAYMENT_HINT = "Tap to submit payment details"
    }
}

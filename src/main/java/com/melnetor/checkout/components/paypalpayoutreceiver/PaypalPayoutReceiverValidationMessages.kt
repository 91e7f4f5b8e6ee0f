package com.melnetor.checkout.components.paypalpayoutreceiver

/**
 * Validation messages configuration for PayPal Payout Receiver component
 */
data class PaypalPayoutReceiverValidationMessages(
    var invalidEmailFormat: String = "Please enter a valid email address"
)

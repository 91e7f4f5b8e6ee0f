package com.melnetor.checkout.components.paypalpayoutreceiver

/**
 * State for PayPal Payout Receiver component
 */
data class PaypalPayoutReceiverState(
    val value: String = "",
    val maskedValue: String = "",
    val isEnabled: Boolean = false,
    val isVisible: Boolean = true,
    val errorMessage: String? = null,
    val isValid: Boolean = true
)

package com.melnetor.checkout.components.paypalpayoutauthsubmission

/**
 * State management data classes for the PayPal payout OAuth submission component
 */
data class PayPalPayoutOAuthSubmissionState(
    val flowState: PayPalOAuthFlowState = PayPalOAuthFlowState.READY,
    val isLoading: Boolean = false,
    val isEnabled: Boolean = true,
    val errorMessage: String? = null,
    val transactionId: String? = null
)

package com.melnetor.checkout.components.paypalpayoutauthsubmission

/**
 * Steps of the PayPal payout OAuth flow, as PayPalPayoutStateHandler moves between them.
 *
 * READY is the idle start. The OAuth part runs OAUTH_START → OAUTH_COMPLETED (authorisation code
 * received), or ends in OAUTH_ERROR or OAUTH_CANCEL; the payout part then runs PAYOUT_START →
 * PAYOUT_COMPLETED, or ends in PAYOUT_ERROR or PAYOUT_CANCEL. A new flow may start from READY and
 * from the error and cancel states.
 */
enum class PayPalOAuthFlowState {
    READY,
    OAUTH_START,
    OAUTH_COMPLETED,
    OAUTH_ERROR,
    OAUTH_CANCEL,
    PAYOUT_START,
    PAYOUT_COMPLETED,
    PAYOUT_ERROR,
    PAYOUT_CANCEL
}

/*
 * Defines the closed set of events for the PayPal payout OAuth submission flow. Because the class
 * is sealed, a `when` over it can cover every case without an else branch. Events with no data are
 * singleton objects, and those carrying an auth code, a transaction id or error text are data
 * classes compared by value.
 */
package com.melnetor.checkout.components.paypalpayoutauthsubmission

/**
 * Event types for the PayPal payout OAuth submission component
 */
sealed class PayPalPayoutOAuthSubmissionEvent {

    // View events
    object EnableComponent : PayPalPayoutOAuthSubmissionEvent()
    object DisableComponent : PayPalPayoutOAuthSubmissionEvent()
    object StartOAuth : PayPalPayoutOAuthSubmissionEvent()
    object PayoutProcessingStarted : PayPalPayoutOAuthSubmissionEvent()

    // System events
    data class OAuthCompleted(val authCode: String) : PayPalPayoutOAuthSubmissionEvent()
    data class OAuthFailed(val error: String) : PayPalPayoutOAuthSubmissionEvent()
    object OAuthStarted : PayPalPayoutOAuthSubmissionEvent()
    object OAuthCancel : PayPalPayoutOAuthSubmissionEvent()
    /**
     * Holds the payout transaction id; as a data class, two events with the same id are equal.
     */
    data class PayoutCompleted(val transactionId: String) : PayPalPayoutOAuthSubmissionEvent()
    data class PayoutFailed(val error: String) : PayPalPayoutOAuthSubmissionEvent()
    object PayoutCancel : PayPalPayoutOAuthSubmissionEvent()
    object ResetToIdle : PayPalPayoutOAuthSubmissionEvent()
}

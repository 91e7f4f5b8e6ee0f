/*
 * Wraps an optional payout configuration, which stays null when no argument is given.
 */
package com.melnetor.checkout.models

data class PaypalConfig(
    val payout: PayoutConfig? = null
)

/*
 * Pairs an optional merchant transaction id with a required system transaction id.
 */
package com.melnetor.checkout.models.payout

data class PostPayoutResult(
    val merchantTransactionId: String? = null,
    val systemTransactionId: String
)

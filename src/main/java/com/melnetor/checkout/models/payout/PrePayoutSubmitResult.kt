/*
 * Carries a required approval flag with a payer id that defaults to null.
 */
package com.melnetor.checkout.models.payout

data class PrePayoutSubmitResult(
    val isApproved: Boolean,
    val payerId: String? = null,
)

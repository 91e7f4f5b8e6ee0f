/*
 * Wraps a single authorization code for a payout user-info request.
 */
package com.melnetor.checkout.services.models.payout

data class CreatePayoutUserInfoRequest(
    val authorizationCode: String
)

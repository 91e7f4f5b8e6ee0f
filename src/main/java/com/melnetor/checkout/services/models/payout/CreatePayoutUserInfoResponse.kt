/*
 * Reads the one uniqueId key from a payout user-info reply through Gson.
 */
package com.melnetor.checkout.services.models.payout

import com.google.gson.annotations.SerializedName

data class CreatePayoutUserInfoResponse(
    @SerializedName("uniqueId")
    val uniqueId: String
)

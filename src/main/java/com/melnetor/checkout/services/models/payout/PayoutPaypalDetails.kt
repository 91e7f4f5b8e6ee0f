/*
 * PayPal payout details in which recipientType and receiver both default to null, so either may be
 * absent.
 */
package com.melnetor.checkout.services.models.payout

import com.google.gson.annotations.SerializedName

data class PayoutPaypalDetails(
    @SerializedName("recipientType")
    val recipientType: String? = null,
    @SerializedName("receiver")
    val receiver: String? = null
)

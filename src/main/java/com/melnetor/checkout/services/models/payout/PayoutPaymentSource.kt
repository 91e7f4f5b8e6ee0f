/*
 * Payment source whose only field, paypal, is null when the JSON lacks it.
 */
package com.melnetor.checkout.services.models.payout

import com.google.gson.annotations.SerializedName

data class PayoutPaymentSource(
    @SerializedName("paypal")
    val paypal: PayoutPaypalDetails? = null
)

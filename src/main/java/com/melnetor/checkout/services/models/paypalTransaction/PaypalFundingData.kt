package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

/**
 * The fundingData block of a PayPal transaction request; PayPal is its only funding source, sent
 * under the "paypal" key.
 */
data class PaypalFundingData(
    @SerializedName("paypal")
    val paypal: PaypalData? = null
)

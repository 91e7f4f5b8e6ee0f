package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

/**
 * The fundingData block of a PayPal transaction response. Every field defaults to null, so keys
 * missing from the response stay null.
 */
data class PaypalFundingDataResponse(
    @SerializedName("providerResponse")
    val providerResponse: PaypalProviderResponse? = null
) {
    /**
     * What the provider answered; paymentSource carries the PayPal account that paid.
     */
    data class PaypalProviderResponse(
        @SerializedName("provider")
        val provider: String? = null,

        @SerializedName("code")
        val code: String? = null,

        @SerializedName("message")
        val message: String? = null,

        @SerializedName("paymentSource")
        val paymentSource: PaypalPaymentSource? = null
    )

    /**
     * Only the "paypal" key is mapped; Gson ignores any other payment source.
     */
    data class PaypalPaymentSource(
        @SerializedName("paypal")
        val paypal: PaypalSourceDetails? = null
    )
}

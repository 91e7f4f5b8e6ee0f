/*
 * Wraps the card acceptor name sent as a PayPal dynamic descriptor.
 */
package com.melnetor.checkout.services.models.paypalTransaction

import com.google.gson.annotations.SerializedName

data class PaypalDynamicDescriptors(
    @SerializedName("cardAcceptorName")
    val cardAcceptorName: String? = null,
)

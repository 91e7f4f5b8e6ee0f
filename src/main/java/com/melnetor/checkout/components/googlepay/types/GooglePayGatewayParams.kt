/*
 * Carries the gateway name and merchant ID for Gson serialization.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

/**
 * The defaulted gateway comes first, so keeping the default means naming gatewayMerchantId in the
 * call.
 */
data class GooglePayGatewayParams(
    @SerializedName("gateway")
    val gateway: String = PXPFINANCIAL_GATEWAY,
    @SerializedName("gatewayMerchantId")
    val gatewayMerchantId: String
) {
    companion object {
        const val PXPFINANCIAL_GATEWAY = "pxpfinancial"
    }
}

/*
 * Holds the Google Pay tokenization settings under the annotated JSON keys: a type that defaults
 * to PAYMENT_GATEWAY, plus gateway parameters.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

data class GooglePayTokenizationSpec(

    @SerializedName("type") val type: String = PAYMENT_GATEWAY,
    @SerializedName("parameters") val parameters: GooglePayGatewayParams

) {

    companion object {

        /** Tokenization type for payment gateways */
        const val PAYMENT_GATEWAY = "PAYMENT_GATEWAY"

    }

}

/*
 * Holds an optional subtotal under the JSON key subtotal; a missing key leaves it null.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

data class RiskScreeningTransaction(
        @SerializedName("subtotal")
        val subtotal: Double? = null
)

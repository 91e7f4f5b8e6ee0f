/*
 * Pairs a code with a message, which Gson reads from the matching JSON keys.
 */
package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

data class TransactionMerchantAdvice(
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String
)

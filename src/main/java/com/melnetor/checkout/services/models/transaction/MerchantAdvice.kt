/*
 * Gson model pairing an advice code with its message, both nullable and null when missing.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

data class MerchantAdvice(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null
)

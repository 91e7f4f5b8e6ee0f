package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/** Merchant advice code and message returned from the API. */
data class ApiMerchantAdvice(
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null
)

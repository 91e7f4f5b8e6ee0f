/*
 * Pairs a required merchant ID and name, serialized by Gson under matching keys.
 */
package com.melnetor.checkout.components.googlepay.types

import com.google.gson.annotations.SerializedName

data class GooglePayMerchantInfo(
    @SerializedName("merchantId")
    val merchantId: String,
    @SerializedName("merchantName")
    val merchantName: String
)

/*
 * Holds payment card details for Gson serialization. Each field is an optional string, and its
 * JSON key matches its property name.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a caller can set any subset, for example only gatewayTokenId.
 */
data class CardData(
    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String? = null,
    @SerializedName("schemeTokenId")
    val schemeTokenId: String? = null,
    @SerializedName("schemeTokenNumber")
    val schemeTokenNumber: String? = null,
    @SerializedName("cardVerificationCode")
    val cardVerificationCode: String? = null,
    @SerializedName("primaryAccountNumber")
    val primaryAccountNumber: String? = null,
    @SerializedName("expiryMonth")
    val expiryMonth: String? = null,
    @SerializedName("expiryYear")
    val expiryYear: String? = null,
    @SerializedName("holderName")
    val holderName: String? = null,
    @SerializedName("walletType")
    val walletType: String? = null
) {

}

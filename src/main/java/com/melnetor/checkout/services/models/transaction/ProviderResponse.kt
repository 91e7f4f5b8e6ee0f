/*
 * Holds a payment provider's response as read by Gson, each property bound to the JSON key named
 * in its SerializedName annotation. Every value is text except the nested merchant advice object.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a key absent from the JSON leaves its property null, and
 * callers must null-check each one.
 */
data class ProviderResponse(
    @SerializedName("provider")
    val provider: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("merchantId")
    val merchantId: String? = null,
    @SerializedName("cardVerificationCodeResult")
    val cardVerificationCodeResult: String? = null,
    @SerializedName("addressVerificationServiceResult")
    val addressVerificationServiceResult: String? = null,
    @SerializedName("avsResult")
    val avsResult: String? = null,
    @SerializedName("cvcResult")
    val cvcResult: String? = null,
    @SerializedName("schemeTransactionId")
    val schemeTransactionId: String? = null,
    @SerializedName("paymentAccountReference")
    val paymentAccountReference: String? = null,
    @SerializedName("electronicCommerceIndicatorAdjustment")
    val electronicCommerceIndicatorAdjustment: String? = null,
    @SerializedName("settlementDate")
    val settlementDate: String? = null,
    @SerializedName("merchantAdvice")
    val merchantAdvice: MerchantAdvice? = null
)

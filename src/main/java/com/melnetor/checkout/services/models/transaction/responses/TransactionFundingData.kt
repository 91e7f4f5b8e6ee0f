/*
 * Describes how a transaction was funded, as read from JSON by Gson. The card scheme and token
 * fields are non-null in Kotlin, while the verification results and the nested provider response
 * are optional and default to null.
 */
package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Gson does not enforce Kotlin nullability, so cardScheme, gatewayTokenId or schemeTokenNumber can
 * still be null when their key is absent. The avsResult and cvcResult keys sit beside the
 * longer-named result keys.
 */
data class TransactionFundingData(
    /**
     * Card scheme identifier
     */
    @SerializedName("cardScheme")
    val cardScheme: String,
    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String,
    @SerializedName("schemeTokenNumber")
    val schemeTokenNumber: String,
    /**
     * Card Verification result
     */
    @SerializedName("cardVerificationCodeResult")
    val cardVerificationCodeResult: String? = null,
    /**
     * Address Verification Service result
     */
    @SerializedName("addressVerificationServiceResult")
    val addressVerificationServiceResult: String? = null,
    /**
     * Address Verification Service result
     */
    @SerializedName("avsResult")
    val avsResult: String? = null,
    /**
     * Card Verification result
     */
    @SerializedName("cvcResult")
    val cvcResult: String? = null,
    @SerializedName("providerResponse")
    val providerResponse: TransactionProviderResponse? = null
)

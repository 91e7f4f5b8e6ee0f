/*
 * Maps a transaction's funding details from JSON through Gson, linking each property to its JSON
 * key, with the provider response parsed into its own nested type.
 */
package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the payload stay null.
 */
data class FundingDataResponse(
    @SerializedName("cardScheme")
    val cardScheme: String? = null,
    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String? = null,
    @SerializedName("schemeTokenNumber")
    val schemeTokenNumber: String? = null,
    @SerializedName("cardVerificationCodeResult")
    val cardVerificationCodeResult: String? = null,
    @SerializedName("addressVerificationServiceResult")
    val addressVerificationServiceResult: String? = null,
    @SerializedName("avsResult")
    val avsResult: String? = null,
    @SerializedName("cvcResult")
    val cvcResult: String? = null,
    @SerializedName("providerResponse")
    val providerResponse: ProviderResponse? = null
)

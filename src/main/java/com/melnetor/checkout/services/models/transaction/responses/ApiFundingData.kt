package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/** Payment method and tokenization data returned from the API. */
data class ApiFundingData(
    @SerializedName("cardScheme") val cardScheme: String? = null,
    @SerializedName("gatewayTokenId") val gatewayTokenId: String? = null,
    @SerializedName("schemeTokenNumber") val schemeTokenNumber: String? = null,
    @SerializedName("cardVerificationCodeResult") val cardVerificationCodeResult: String? = null,
    @SerializedName("addressVerificationServiceResult") val addressVerificationServiceResult: String? = null,
    @SerializedName("avsResult") val avsResult: String? = null,
    @SerializedName("cvcResult") val cvcResult: String? = null,
    @SerializedName("gatewayToken") val gatewayToken: ApiTokenData? = null,
    @SerializedName("schemeToken") val schemeToken: ApiTokenData? = null,
    @SerializedName("providerResponse") val providerResponse: ApiProviderResponse? = null
)

package com.melnetor.checkout.services.models.googlepay

import com.google.gson.annotations.SerializedName

/**
 * Response of the Google Pay decrypt-and-token-vault call. Every field is nullable so a missing
 * key parses as null; UnityService turns a response without gatewayTokenId into an error and
 * copies the rest into DecryptAndTokenVaultData.
 */
internal data class GooglePayDecryptAndTokenVaultApiResponse(
    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String? = null,
    @SerializedName("primaryAccountNumberType")
    val primaryAccountNumberType: String? = null,
    @SerializedName("cryptogram")
    val cryptogram: String? = null,
    @SerializedName("eciIndicator")
    val eciIndicator: String? = null,
    @SerializedName("maskedPrimaryAccountNumber")
    val maskedPrimaryAccountNumber: String? = null,
    @SerializedName("fundingSource")
    val fundingSource: String? = null,
    @SerializedName("ownerType")
    val ownerType: String? = null,
    @SerializedName("issuerName")
    val issuerName: String? = null,
    @SerializedName("issuerCountryCode")
    val issuerCountryCode: String? = null,
    @SerializedName("cardScheme")
    val cardScheme: String? = null,
)

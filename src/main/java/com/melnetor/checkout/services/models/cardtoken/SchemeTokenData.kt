/*
 * Holds a scheme token's card details as Gson reads them from JSON. Most fields are exposed
 * through the shared BaseTokenData properties, while schemeTokenId, schemeTokenProvider, status
 * and cardArtUri belong to this type alone.
 */
package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

/**
 * Expiry month, expiry year and holder name each accept a second JSON key through Gson alternate
 * names. If a payload carries both keys, Gson keeps whichever it parses last. Only schemeTokenId
 * is declared non-nullable.
 */
data class SchemeTokenData(
    @SerializedName("schemeTokenId") val schemeTokenId: String,
    @SerializedName("maskedPrimaryAccountNumber") override val maskedPrimaryAccountNumber: String?,
    @SerializedName(
        value = "cardExpiryMonth",
        alternate = ["expiryMonth"]
    ) override val cardExpiryMonth: String?,
    @SerializedName(
        value = "cardExpiryYear",
        alternate = ["expiryYear"]
    ) override val cardExpiryYear: String?,
    @SerializedName("brand") override val brand: String?,
    @SerializedName("scheme") override val scheme: String?,
    @SerializedName("schemeTokenProvider") val schemeTokenProvider: String? = null,
    @SerializedName(
        value = "holderName",
        alternate = ["cardHolderName"]
    ) override val holderName: String?,
    @SerializedName("fundingSource") override val fundingSource: String? = null,
    @SerializedName("ownerType") override val ownerType: String? = null,
    @SerializedName("issuerName") override val issuerName: String? = null,
    @SerializedName("issuerCountryCode") override val issuerCountryCode: String? = null,
    @SerializedName("lastSuccessfulPurchaseDate") override val lastSuccessfulPurchaseDate: String? = null,
    @SerializedName("lastSuccessfulPayoutDate") override val lastSuccessfulPayoutDate: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("cardArtUri") val cardArtUri: String? = null,
) : BaseTokenData

/*
 * Holds one gateway token's card details, mapped from JSON by Gson through the SerializedName
 * keys. It implements BaseTokenData, so callers can read the shared card fields through that
 * interface.
 */
package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

/**
 * Only gatewayTokenId is non-nullable. Gson accepts either key for expiry month, expiry year and
 * holder name, e.g. "expiryMonth" or "cardExpiryMonth". The last six fields default to null when
 * the class is built in Kotlin.
 */
data class GatewayTokenData(
    @SerializedName("gatewayTokenId") val gatewayTokenId: String,
    @SerializedName("maskedPrimaryAccountNumber") override val maskedPrimaryAccountNumber: String?,
    @SerializedName(value = "cardExpiryMonth", alternate = ["expiryMonth"]) override val cardExpiryMonth: String?,
    @SerializedName(value = "cardExpiryYear", alternate = ["expiryYear"]) override val cardExpiryYear: String?,
    @SerializedName("brand") override val brand: String?,
    @SerializedName("scheme") override val scheme: String?,
    @SerializedName(value = "holderName", alternate = ["cardHolderName"]) override val holderName: String?,
    @SerializedName("fundingSource") override val fundingSource: String? = null,
    @SerializedName("ownerType") override val ownerType: String? = null,
    @SerializedName("issuerName") override val issuerName: String? = null,
    @SerializedName("issuerCountryCode") override val issuerCountryCode: String? = null,
    @SerializedName("lastSuccessfulPurchaseDate") override val lastSuccessfulPurchaseDate: String? = null,
    @SerializedName("lastSuccessfulPayoutDate") override val lastSuccessfulPayoutDate: String? = null
) : BaseTokenData

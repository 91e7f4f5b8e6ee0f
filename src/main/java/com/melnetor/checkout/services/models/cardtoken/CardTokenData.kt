/*
 * Models card token data that Gson maps to and from JSON, each key matching its property name
 * through @SerializedName.
 */
package com.melnetor.checkout.services.models.cardtoken

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so the class can be built with no arguments and any key absent
 * from the JSON leaves its field null; it carries gateway and scheme token ids beside the masked
 * number but has no field for the full card number.
 */
data class CardTokenData(
    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String? = null,

    @SerializedName("schemeTokenId")
    val schemeTokenId: String? = null,

    @SerializedName("cardVerificationCode")
    val cardVerificationCode: String? = null,

    @SerializedName("maskedPrimaryAccountNumber")
    val maskedPrimaryAccountNumber: String? = null,

    @SerializedName("cardExpiryMonth")
    val cardExpiryMonth: String? = null,

    @SerializedName("cardExpiryYear")
    val cardExpiryYear: String? = null,

    @SerializedName("scheme")
    val scheme: String? = null,

    @SerializedName("fundingSource")
    val fundingSource: String? = null,

    @SerializedName("ownerType")
    val ownerType: String? = null,

    @SerializedName("issuerName")
    val issuerName: String? = null,

    @SerializedName("issuerCountryCode")
    val issuerCountryCode: String? = null,

    @SerializedName("lastSuccessfulPurchaseDate")
    val lastSuccessfulPurchaseDate: String? = null,

    @SerializedName("lastSuccessfulPayoutDate")
    val lastSuccessfulPayoutDate: String? = null,

    @SerializedName("cardType")
    val cardType: String? = null
)

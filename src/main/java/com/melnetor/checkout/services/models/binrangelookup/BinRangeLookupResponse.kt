package com.melnetor.checkout.services.models.binrangelookup

import com.google.gson.annotations.SerializedName

/**
 * Class that will be used to parse the BIN Lookup response
 */
data class BinRangeLookupResponse(
    // Recognized range start
    @SerializedName("fromBin")
    val fromBin: Long,
    // Recognized range end
    @SerializedName("toBin")
    val toBin: Long,
    // Card Scheme Type
    @SerializedName("cardScheme")
    val cardScheme: String,
    // Issuer details
    @SerializedName("issuerName")
    val issuerName: String,
    // Issuer country code
    @SerializedName("issuerCountryCode")
    val issuerCountryCode: String,
    // Issuer identifier
    @SerializedName("issuerMemberId")
    val issuerMemberId: String? = null,
    // Card type
    @SerializedName("cardType")
    val cardType: String,
    // The type of funding source used for the transaction
    @SerializedName("fundingSource")
    val fundingSource: String,
    // Owner Type
    @SerializedName("ownerType")
    val ownerType: String,
    // Currency code of the BIN
    @SerializedName("currencyCode")
    val currencyCode: String? = null,
    // Length of the matching BIN
    @SerializedName("binLength")
    val binLength: Int,
    // Indicates whether the card supports gaming credit transactions.
    @SerializedName("gamingCreditSupported")
    val gamingCreditSupported: Boolean? = null,
    // Product name
    @SerializedName("productName")
    val productName: String,
    // Product target
    @SerializedName("productTarget")
    val productTarget: String,
    // Is Anonymous product or not
    @SerializedName("isAnonymousProduct")
    val isAnonymousProduct: Boolean? = null,
    // Range type
    @SerializedName("rangeType")
    val rangeType: String? = null
)

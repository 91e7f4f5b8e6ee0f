package com.melnetor.checkout.services.models.merchant

import com.google.gson.annotations.SerializedName

/**
 * The merchant's registered address from merchant setup. Only the numeric country code is read;
 * it is the ISO 3166-1 numeric code (e.g. "840") sent as the 3DS merchant country code. Gson skips
 * the other address keys.
 */
data class MerchantAddress(
    @SerializedName("countryCodeNumeric")
    val countryCodeNumeric: String? = null
)

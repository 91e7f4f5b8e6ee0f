package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any part may be omitted; SerializedName pins each JSON key
 * against property renames.
 */
data class AddressVerification(
    /**
     * The ISO 3166-1 alpha-2 (2-digit) abbreviation of the country code
     */
    @SerializedName("countryCode")
    val countryCode: String? = null,
    /**
     * The house number or name of the address e.g. 5 or LittleCorp
     */
    @SerializedName("houseNumberOrName")
    val houseNumberOrName: String? = null,
    /**
     * Numeric/alphanumeric code associated with a specific address
     */
    @SerializedName("postalCode")
    val postalCode: String? = null
)

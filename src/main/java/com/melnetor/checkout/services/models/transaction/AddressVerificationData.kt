package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * Unlike AddressVerification, fields are non-null and default to empty strings. Since every
 * parameter has a default, Kotlin adds a no-argument constructor, so Gson keeps these defaults for
 * absent keys.
 */
data class AddressVerificationData(
    /**
     * Card holder's billing address.
     */
    @SerializedName("addressLine1")
    val addressLine1: String = "",

    /**
     * Card holder's billing address (line 2).
     */
    @SerializedName("addressLine2")
    val addressLine2: String = "",

    /**
     * Card holder's billing city.
     */
    @SerializedName("city")
    val city: String = "",

    /**
     * The state or province of the Customer.
     */
    @SerializedName("state")
    val state: String = "",

    /**
     * Card holder's billing zip code.
     */
    @SerializedName("postalCode")
    val postalCode: String = "",

    /**
     * Card holder's billing country.
     */
    @SerializedName("country")
    val country: String = "",

    /**
     * Card holder's street.
     */
    @SerializedName("street")
    val street: String = "",

    /**
     * Card holder's country code.
     */
    @SerializedName("countryCode")
    val countryCode: String = "",

    /**
     * The house number or name of the address.
     */
    @SerializedName("houseNumberOrName")
    val houseNumberOrName: String = "",
)

package com.melnetor.checkout.services.models.transaction

import com.google.gson.annotations.SerializedName

/**
 * The shopper sent with a transaction. Every field is optional and defaults to null, so a merchant
 * sets only what it has; with Gson's default settings null fields are left out of the JSON.
 * dateOfBirth is a plain string here; the transaction builders check its ISO 8601 format.
 */
data class Shopper(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("firstName")
    val firstName: String? = null,

    @SerializedName("lastName")
    val lastName: String? = null,

    @SerializedName("dateOfBirth")
    val dateOfBirth: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,

    @SerializedName("productSpecification")
    val productSpecification: String? = null,

    @SerializedName("houseNumberOrName")
    val houseNumberOrName: String? = null,

    @SerializedName("streetName")
    val streetName: String? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("postalCode")
    val postalCode: String? = null,

    @SerializedName("countryCode")
    val countryCode: String? = null,

    @SerializedName("state")
    val state: String? = null
)

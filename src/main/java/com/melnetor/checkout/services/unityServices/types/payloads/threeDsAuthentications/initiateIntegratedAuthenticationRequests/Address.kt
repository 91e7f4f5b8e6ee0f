/*
 * Holds a postal address as Gson-mapped JSON fields for the integrated authentication request
 * payload, with every field optional.
 */
package com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.initiateIntegratedAuthenticationRequests

import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to null, so callers set only the parts they have; Gson's default settings
 * leave null fields out of the JSON.
 */
data class Address(
    @SerializedName(value = "line1")
    val line1: String? = null,
    @SerializedName(value = "line2")
    val line2: String? = null,
    @SerializedName(value = "line3")
    val line3: String? = null,
    @SerializedName(value = "city")
    val city: String? = null,
    @SerializedName(value = "stateOrProvince")
    val stateOrProvince: String? = null,
    @SerializedName(value = "postalCode")
    val postalCode: String? = null,
    @SerializedName(value = "countryCode")
    val countryCode: String? = null,
)

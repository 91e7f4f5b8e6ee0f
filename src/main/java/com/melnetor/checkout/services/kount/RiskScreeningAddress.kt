/*
 * Holds a postal address for risk screening. Gson maps each field to the JSON key of the same
 * name, and every field defaults to null.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

data class RiskScreeningAddress(
    @SerializedName("line1")
    val line1: String? = null,
    @SerializedName("line2")
    val line2: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("region")
    val region: String? = null,
    @SerializedName("countryCode")
    val countryCode: String? = null,
    @SerializedName("postalCode")
    val postalCode: String? = null,
)

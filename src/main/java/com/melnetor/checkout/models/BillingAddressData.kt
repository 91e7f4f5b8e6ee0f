/*
 * Billing address whose fields map to same-named JSON keys through Gson; city, country code,
 * line1, postal code and state code default to empty strings, and line2 and line3 default to null.
 */
package com.melnetor.checkout.models

import com.google.gson.annotations.SerializedName

data class BillingAddressData
constructor(
    @SerializedName("city")
    val city: String = "",

    @SerializedName("countryNumericCode")
    val countryNumericCode: String = "",

    @SerializedName("line1")
    val line1: String = "",

    @SerializedName("line2")
    val line2: String? = null,

    @SerializedName("line3")
    val line3: String? = null,


    @SerializedName("postalCode")
    val postalCode: String = "",


    @SerializedName("stateCode")
    val stateCode: String = ""



)

/*
 * Carries the same ten JSON keys as BrowserData, but each property name matches its key and only
 * ipAddress is nullable; by default Gson leaves a null ipAddress out of the output.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

data class BrowserDataBody(
    @SerializedName("screenWidth") val screenWidth: String,
    @SerializedName("screenHeight") val screenHeight: String,
    @SerializedName("colorDepth") val colorDepth: String,
    @SerializedName("language") val language: String,
    @SerializedName("timeZoneOffsetInMinutes") val timeZoneOffsetInMinutes: String,
    @SerializedName("acceptHeader") val acceptHeader: String,
    @SerializedName("javaEnabled") val javaEnabled: Boolean,
    @SerializedName("javaScriptEnabled") val javaScriptEnabled: Boolean,
    @SerializedName("userAgent") val userAgent: String,
    @SerializedName("ipAddress") val ipAddress: String?
)

/*
 * Models browser details as a Gson-mapped value whose JSON keys come from the SerializedName
 * annotations, plus a companion factory that builds one from the screen size and a few optional
 * caller values.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

/**
 * Numeric values such as screen size and colour depth are held as strings, so no range or format
 * check happens here; the timeZone property is written under the key timeZoneOffsetInMinutes.
 */
data class BrowserData(
    @SerializedName("acceptHeader")
    val acceptHeader: String,
    @SerializedName("language")
    val language: String,
    @SerializedName("screenHeight")
    val screenHeight: String,
    @SerializedName("screenWidth")
    val screenWidth: String,
    @SerializedName("timeZoneOffsetInMinutes")
    val timeZone: String,
    @SerializedName("colorDepth")
    val colorDepth: String,
    @SerializedName("javaEnabled")
    val javaEnabled: Boolean,
    @SerializedName("javaScriptEnabled")
    val javaScriptEnabled: Boolean,
    @SerializedName("userAgent")
    val userAgent: String,
    @SerializedName("ipAddress")
    val ipAddress: String
) {
    companion object {
        // Fixed accept header, time zone offset and colour depth; the rest comes from the caller.
        fun createDefault(
            screenWidth: String,
            screenHeight: String,
            language: String = "en",
            userAgent: String = "Mozilla/5.0",
            ipAddress: String = "127.0.0.1"
        ): BrowserData {
            // The Java and JavaScript flags are also always true; for example,
            // createDefault("1080", "1920") gives width 1080, height 1920, language en, userAgent
            // Mozilla/5.0 and ipAddress 127.0.0.1.
            return BrowserData(
                acceptHeader = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
                language = language,
                screenHeight = screenHeight,
                screenWidth = screenWidth,
                timeZone = "0",
                colorDepth = "24",
                javaEnabled = true,
                javaScriptEnabled = true,
                userAgent = userAgent,
                ipAddress = ipAddress
            )
        }
    }
}

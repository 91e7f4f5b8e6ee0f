package com.melnetor.checkout.models.threeds

import android.os.Build
import java.util.Locale
import java.util.TimeZone

/**
 * Browser data required for 3D Secure authentication
 * Contains information about the customer's browser environment
 *
 * @property colorDepth Color depth of the display
 * @property javaEnabled Whether Java is enabled in the browser
 * @property language Browser language setting (e.g., "en-US")
 * @property screenHeight Screen height in pixels
 * @property screenWidth Screen width in pixels
 * @property timeZone Time zone offset in minutes from UTC, daylight saving included
 * @property userAgent Browser user agent string
 * @property acceptHeader HTTP Accept header value
 * @property javascriptEnabled Whether JavaScript is enabled
 */
data class BrowserData(
    val colorDepth: Int = 24,
    val javaEnabled: Boolean = false,
    val language: String = Locale.getDefault().toLanguageTag(),
    val screenHeight: Int? = null,
    val screenWidth: Int? = null,
    val timeZone: Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000,
    val userAgent: String = createUserAgent(),
    val acceptHeader: String = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8",
    val javascriptEnabled: Boolean = true
) {
    companion object {
        /**
         * Builds a mobile browser user agent string for this device
         */
        private fun createUserAgent(): String {
            // Android release and device model are read from Build at call time; the engine and
            // browser tokens after them are fixed text.
            return "Mozilla/5.0 (Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Mobile Safari/537.36"
        }
        
        /**
         * Creates BrowserData with mobile app defults and the given screen size
         */
        fun create(
            screenWidth: Int?,
            screenHeight: Int?
        ): BrowserData {
            // Only the screen size is set here, and every other field takes its default when this
            // runs. The time zone is the current offset in minutes, so UTC+5:30 gives 330.
            return BrowserData(
                screenWidth = screenWidth,
                screenHeight = screenHeight
            )
        }
    }
}

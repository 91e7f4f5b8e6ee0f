package com.melnetor.checkout.components.cardonfile.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Shared date parsing utility for ISO date strings
 * Handles both millisecond and non-millisecond formats
 */
internal fun parseIsoDateToEpochMilli(dateString: String): Long? {
    // The millisecond format is tried first, then the whole-second one. Both read the time as UTC.
    return try {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        sdf.parse(dateString)?.time
    } catch (_: Exception) {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            sdf.parse(dateString)?.time
        } catch (_: Exception) {
            // Returns null when neither format parses.
            null
        }
    }
}

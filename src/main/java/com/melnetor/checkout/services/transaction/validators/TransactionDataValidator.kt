package com.melnetor.checkout.services.transaction.validators

import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Locale
import java.util.TimeZone

/**
 * Handles validation logic for transaction-related data
 */
internal class TransactionDataValidator {
    
    /**
     * Validates if a date string follows one of the supported ISO formats
     */
    fun isValidISODate(dateString: String): Boolean {
        // SimpleDateFormat is not thread-safe, so fresh instances are built on each call.
        val isoFormats = listOf(
            SimpleDateFormat("yyyy-MM-dd", Locale.US),
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { 
                // The 'Z' is a quoted literal, not a zone pattern, so UTC must be set explicitly.
                timeZone = TimeZone.getTimeZone("UTC") 
            },
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { 
                timeZone = TimeZone.getTimeZone("UTC") 
            }
        )

        // The first format that parses wins; when none does, an ISO date-time with an offset, such
        // as one with more fraction digits, still passes. A format only matches when it consumes
        // the whole input, so trailing characters are rejected.
        return isoFormats.firstNotNullOfOrNull { format ->
            try {
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                val position = ParsePosition(0)
                val parsed = format.apply { isLenient = false }.parse(dateString, position)
                if (parsed != null && position.index == dateString.length) true else null
            } catch (_: Exception) {
                null
            }
        } ?: runCatching { OffsetDateTime.parse(dateString) }.isSuccess
    }

    /**
     * Validates ClickOnce transaction data
     */
    fun validateClickOnceData(clickOnceData: ClickOnceStandaloneComponentData) {
        // One token is enough, and an empty string counts as missing.
        if (clickOnceData.gatewayTokenId.isNullOrEmpty() && 
            clickOnceData.schemeTokenId.isNullOrEmpty()) {
            throw IllegalArgumentException("Either gatewayTokenId or schemeTokenId must be provided for ClickOnce transactions")
        }
        // This check is stricter than the token check: whitespace-only IDs are rejected too.
        if (clickOnceData.clientCorrelationId.isNullOrBlank()) {
            throw IllegalArgumentException("ClientCorrelationId must be provided for ClickOnce transactions")
        }
    }

    /**
     * Validates authentication data
     */
    fun validateAuthenticationId(authenticationId: String) {
        if (authenticationId.isBlank()) {
            throw IllegalArgumentException("Authentication ID cannot be empty")
        }
    }
}

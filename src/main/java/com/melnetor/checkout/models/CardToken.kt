package com.melnetor.checkout.models

import java.util.Calendar

/**
 * Card token supporting both gateway tokens and scheme tokens.
 */
data class CardToken(
    val id: String,
    val last4: String,
    val brand: CardBrand?,
    val expiryMonth: Int,
    val expiryYear: Int,
    val cardholderName: String? = null,
    val isExpired: Boolean = false,
    
    // Token type flags
    val isGatewayToken: Boolean = true,
    val isSchemeToken: Boolean = false,
    
    val fundingSource: String? = null,
    val ownerType: String? = null,
    val issuerCountryCode: String? = null,
    val scheme: String? = null,
    val issuerName: String? = null,
    val lastSuccessfulPurchaseDate: String? = null,
    val lastSuccessfulPayoutDate: String? = null,
    val cardArtUri: String? = null,
    val isCvcRequired: Boolean? = null,
    val maskedPrimaryAccountNumber: String? = null
) {
    /**
     * Provider of this token: gateway if it is a gateway token, scheme otherwise.
     */
    val provider: TokenProvider
        get() = if (isGatewayToken) TokenProvider.GATEWAY else TokenProvider.SCHEME
    
    /**
     * Gets the token type as string.
     */
    fun getTokenType(): String {
        return if (isGatewayToken) "gateway" else "scheme"
    }
    
    /**
     * Gets gateway token ID if this is a gateway token.
     */
    fun getGatewayTokenId(): String? {
        return if (isGatewayToken) id else null
    }
    
    /**
     * Gets scheme token ID if this is a scheme token.
     */
    fun getSchemeTokenId(): String? {
        // Reads isSchemeToken, not the negation of isGatewayToken as provider and getTokenType do.
        return if (isSchemeToken) id else null
    }
    
    /**
     * Gets formatted expiry month (always 2 digits).
     */
    fun getExpiryMonthString(): String {
        // Pads to two digits, so 3 becomes "03".
        return expiryMonth.toString().padStart(2, '0')
    }
    
    /**
     * Gets formatted expiry year.
     */
    fun getExpiryYearString(): String {
        return expiryYear.toString()
    }
    
    /**
     * Checks if token is expired based on current date.
     */
    fun isExpiredNow(): Boolean {
        return try {
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based (January is 0), so one is added to compare against the
            // 1-12 expiryMonth.
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            // A card stays valid through its whole expiry month, so 03/2025 is not expired during
            // March 2025, only from April on.
            expiryYear < currentYear || (expiryYear == currentYear && expiryMonth < currentMonth)
        } catch (e: Exception) {
            // If the calendar lookup throws, the stored isExpired flag is used instead.
            isExpired
        }
    }
}

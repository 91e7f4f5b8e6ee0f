package com.melnetor.checkout.components.clickonce.utils

import java.util.Calendar

/**
 * Utility class for validating card expiry dates.
 */
object CardExpiryValidator {

    /**
     * Checks if a card is valid based on its expiry date.
     *
     * @param expiryMonth The expiry month (1-12)
     * @param expiryYear The expiry year (4-digit format, e.g., "2025")
     * @return True if the card is not expired, false if it is expired
     */
    fun isCardValid(expiryMonth: String, expiryYear: String): Boolean {
        return try {
            // A non-numeric month or year is treated as invalid rather than throwing. A two-digit
            // year such as "25" is read as year 25 and so counts as expired.
            val month = expiryMonth.toIntOrNull() ?: return false
            val year = expiryYear.toIntOrNull() ?: return false

            // Uses the device's current date. In March 2025, 03/2025 and 01/2026 are valid but
            // 02/2025 is not, so a card stays valid through its expiry month.
            val calendar = Calendar.getInstance()
            val currentMonth = calendar.get(Calendar.MONTH) + 1 // Calendar.MONTH is 0-based
            val currentYear = calendar.get(Calendar.YEAR)

            // Card is valid if expiry year is in the future, or if it's the current year but month is current or future
            !(year <= currentYear && (year != currentYear || month < currentMonth))
        } catch (e: Exception) {
            false // If parsing fails, consider the card invalid
        }
    }

    /**
     * Checks if a card is expired.
     *
     * @param expiryMonth The expiry month (1-12)
     * @param expiryYear The expiry year (4-digit format, e.g., "2025")
     * @return True if the card is expired, false if it is valid
     */
    fun isCardExpired(expiryMonth: String, expiryYear: String): Boolean {
        return !isCardValid(expiryMonth, expiryYear)
    }
}

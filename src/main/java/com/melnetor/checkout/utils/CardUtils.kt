package com.melnetor.checkout.utils

import com.melnetor.checkout.R
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardBrandInfo

/**
 * Utility functions for Card validation and formatting
 */
object CardUtils {
    /**
     * Detects the card brand based on the card number
     * @param cardNumber The card number to check (no spaces)
     * @return The detected card brand or null if unknown
     */
    fun detectCardBrand(cardNumber: String): CardBrand? {
        // The checks below run in order and the first match wins, so reordering them can change
        // the result for overlapping prefixes.
        if (cardNumber.isEmpty()) return null
        
        // Visa: starts with 4
        if (cardNumber.startsWith("4")) {
            return CardBrand.VISA
        }
        
        // Mastercard: starts with 51-58 or 22-27; any other number starting with 5 is unknown
        if (cardNumber.startsWith("5") && cardNumber.length > 1) {
            // Every prefix starting with 5 ends here: 51..58 is Mastercard, and 50, 59 or a
            // non-digit second character returns null without reaching the later checks.
            val p = cardNumber.substring(0, 2).toIntOrNull() ?: return null
            if (p in 51..58) return CardBrand.MASTERCARD
            return null
        }
        // Unlike the 5 branch, a 2x prefix outside 22..27 falls through, and it then matches
        // nothing below. A lone "2" or "5" also falls through and ends as null.
        if (cardNumber.startsWith("2") && cardNumber.length > 1) {
            val p = cardNumber.substring(0, 2).toIntOrNull()
            if (p != null && p in 22..27) return CardBrand.MASTERCARD
        }
        
        // American Express: starts with 34 or 37
        if (cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
            return CardBrand.AMEX
        }
        
        // Discover: starts with 6011, 644-649, 65
        if (cardNumber.startsWith("6011") || 
            cardNumber.length >= 3 && cardNumber.substring(0, 3).toIntOrNull() in 644..649 ||
            cardNumber.startsWith("65")) {
            return CardBrand.DISCOVER
        }
        
        // Diners Club: starts with 36, 38, 39, 30
        if (cardNumber.startsWith("30") || cardNumber.startsWith("36") || 
            cardNumber.startsWith("38") || cardNumber.startsWith("39")) {
            return CardBrand.DINERS
        }
        
        // JCB: starts with 3528
        if (cardNumber.startsWith("3528")) {
            return CardBrand.JCB
        }
        
        // UnionPay: starts with 62
        if (cardNumber.startsWith("62")) {
            return CardBrand.UNION_PAY
        }
        
        return null
    }
    
    /**
     * Formats a card number with spaces according to its brand
     * @param input The raw card number without spaces
     * @return The formatted card number with spaces
     */
    fun formatCardNumber(input: String): String {
        // Remove all non-digit characters
        val digitsOnly = input.replace(Regex("\\D"), "")
        
        // Determine the card brand
        val cardBrand = detectCardBrand(digitsOnly)
        
        // Get the card brand info
        val brandInfo = CardBrandInfo.fromCardBrand(cardBrand)
        
        // Limit to the max length for this card brand
        val maxLength = brandInfo.cardNumber.maxLength
        // Extra digits are cut to the brand's max length before grouping, so pasted overlong input
        // never produces an extra group.
        val truncatedDigits = digitsOnly.take(maxLength)
        
        // Apply different spacing patterns based on card brand
        return when (cardBrand) {
            CardBrand.AMEX -> {
                // Format: 1234 567890 12345
                buildString {
                    truncatedDigits.forEachIndexed { index, char ->
                        append(char)
                        // Groups are 4-6-5, e.g. 378282246310005 becomes "3782 822463 10005". The
                        // length check keeps a trailing space off when input ends at a group
                        // boundary, so "3782" stays "3782".
                        if ((index == 3 || index == 9) && index < truncatedDigits.length - 1) {
                            append(" ")
                        }
                    }
                }
            }
            CardBrand.DINERS -> {
                // Format: 1234 567890 1234
                buildString {
                    truncatedDigits.forEachIndexed { index, char ->
                        append(char)
                        // Same 4-6-x grouping as AMEX, e.g. 30569309025904 becomes "3056 930902
                        // 5904".
                        if ((index == 3 || index == 9) && index < truncatedDigits.length - 1) {
                            append(" ")
                        }
                    }
                }
            }
            else -> {
                // Default format (all other cards): 1234 5678 9012 3456
                buildString {
                    truncatedDigits.forEachIndexed { index, char ->
                        append(char)
                        // Groups of four, e.g. 4111111111111111 becomes "4111 1111 1111 1111". A
                        // null brand also lands here.
                        if ((index == 3 || index == 7 || index == 11) && index < truncatedDigits.length - 1) {
                            append(" ")
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Checks if a card number is complete based on its card brand
     * @param cardNumber The card number to check
     * @param brand The card brand
     * @return True if the card number meets the minimum length requirement
     */
    fun isCardNumberComplete(cardNumber: String, brand: CardBrand?): Boolean {
        val brandInfo = CardBrandInfo.fromCardBrand(brand)
        // Compares the raw string length, so any spaces or separators count toward minLength; pass
        // digits only.
        return cardNumber.length >= brandInfo.cardNumber.minLength
    }
    
    /**
     * Checks if a card is expired based on month and year
     * @param expiryMonth The expiry month 
     * @param expiryYear The expiry year
     * @return True if the card is expired
     */
    fun isCardExpired(expiryMonth: String, expiryYear: String): Boolean {
        // Any input that isExpiryDateValid rejects, not only a past date, is reported as expired
        // here.
        return !ExpiryDateUtil.isExpiryDateValid(expiryMonth, expiryYear)
    }

    /**
     * Gets the appropriate card brand image resource based on card type string
     * @param cardBrand The card brand as a string
     * @return The drawable resource ID for the card brand image
     */
    fun getCardBrandImage(cardBrand: String): Int {
        // lowercase() is locale-invariant, so "VISA" and "Visa" both map to ic_visa_card.
        // Unmatched strings get the generic image.
        return when (cardBrand.lowercase()) {
            "visa" -> com.melnetor.checkout.R.drawable.ic_visa_card
            "mastercard" -> com.melnetor.checkout.R.drawable.ic_mastercard
            "american express", "amex" -> com.melnetor.checkout.R.drawable.ic_amex_card
            "discover" -> com.melnetor.checkout.R.drawable.ic_discover_card
            "diners club", "diners" -> com.melnetor.checkout.R.drawable.ic_diners_card
            "jcb" -> com.melnetor.checkout.R.drawable.ic_jcb_card
            "china unionpay", "unionpay", "union_pay" -> com.melnetor.checkout.R.drawable.ic_unionpay_card
            else -> com.melnetor.checkout.R.drawable.ic_generic_card
        }
    }

    /**
     * Overload of getCardBrandImage taking the CardBrand enum
     * @param cardBrand The card brand enum value
     * @return The drawable resource ID for the card brand image
     */
    fun getCardBrandImage(cardBrand: CardBrand): Int {
        // Depends on the lowercased enum name matching a key above, e.g. AMEX becomes "amex".
        return getCardBrandImage(cardBrand.name)
    }
}

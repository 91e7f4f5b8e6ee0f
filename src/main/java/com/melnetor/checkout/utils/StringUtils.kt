package com.melnetor.checkout.utils

object StringUtils {
    
    fun isNullOrEmpty(str: String?): Boolean {
        return str == null || str.isEmpty()
    }
    
    fun isNullOrBlank(str: String?): Boolean {
        return str == null || str.isBlank()
    }

    /**
     * Formats a card number with spaces every 4 digits.
     * 
     * @param cardNumber The card number to format (non-digits are removed)
     * @return Formatted card number with spaces
     */
    fun formatCardNumber(cardNumber: String): String {
        // Spaces, dashes and any other non-digits are dropped before grouping. For example
        // "1234-5678-90" becomes "1234 5678 90".
        val digits = cardNumber.replace("\\D".toRegex(), "")
        
        // Numbers starting with 34 or 37 take the American Express branch.
        return if (digits.startsWith("34") || digits.startsWith("37")) {
            // American Express: first 4 digits, then the rest split after 6 digits (4-6-5)
            listOf(digits.take(4), digits.drop(4)).filter { it.isNotEmpty() }.mapIndexed { index, chunk ->
                when (index) {
                    0 -> chunk // First 4 digits
                    1 -> if (chunk.length > 6) {
                        chunk.take(6) + " " + chunk.drop(6)
                    } else {
                        chunk
                    }
                    else -> chunk
                }
            }.joinToString(" ")
        } else {
            // Other cards: groups of 4
            digits.chunked(4).joinToString(" ")
        }
    }

    /**
     * Masks a card number with bullet points, keeping only the last 4 digits visible.
     * 
     * @param cardNumber The card number to mask (non-digits are removed)
     * @return Masked card number with last 4 digits visible
     */
    fun maskCardNumber(cardNumber: String): String {
        val digits = cardNumber.replace("\\D".toRegex(), "")
        
        // With fewer than 4 digits the input is returned as given, including any non-digits.
        if (digits.length < 4) {
            return cardNumber
        }

        val lastFourDigits = digits.takeLast(4)
        // One bullet per hidden digit: 16 digits give 12 bullets.
        val maskedPortion = "•".repeat(digits.length - 4)
        
        return if (digits.startsWith("34") || digits.startsWith("37")) {
            // For Amex: first 4 bullets, then the remaining bullets, then the last 4 digits
            val maskedBuilder = StringBuilder()
            // For 15 digits the 11 bullets split as 4 and 7, giving "•••• ••••••• " followed by
            // the last four.
            if (maskedPortion.length > 4) {
                maskedBuilder.append(maskedPortion.substring(0, 4))
                maskedBuilder.append(" ")
                maskedBuilder.append(maskedPortion.substring(4))
            } else {
                maskedBuilder.append(maskedPortion)
            }
            maskedBuilder.append(" ")
            maskedBuilder.append(lastFourDigits)
            maskedBuilder.toString()
        } else {
            // For other cards: show in groups of 4 with bullets
            val maskedGroups = maskedPortion.chunked(4).joinToString(" ")
            // Exactly 4 digits leaves no bullets, so only the digits are returned with no leading
            // space.
            if (maskedGroups.isNotEmpty()) {
                "$maskedGroups $lastFourDigits"
            } else {
                lastFourDigits
            }
        }
    }
}

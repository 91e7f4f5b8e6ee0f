package com.melnetor.checkout.utils

/**
 * Luhn Algorithm implementation for credit card number validation
 */
object LuhnAlgorithm {
    
    /**
     * Validates a card number using the Luhn algorithm
     * 
     * @param cardNumber The card number to validate (digits only, no spaces)
     * @return true if the card number passes the Luhn check, false otherwise
     */
    fun isValid(cardNumber: String): Boolean {
        // Empty input is rejected here because its sum of 0 would pass the mod-10 check. Spaces or
        // other non-digits make toInt throw, so callers must strip them first.
        if (cardNumber.isEmpty()) return false
        
        // Convert string to list of integers in reverse order
        val digits = cardNumber.map { it.toString().toInt() }.reversed()
        
        // Apply the Luhn algorithm
        val sum = digits.mapIndexed { index, digit ->
            var value = digit
            
            // Double every second digit (index 1, 3, 5, ...)
            if (index % 2 == 1) {
                // The digits were reversed, so index 1 is the second digit from the right and the
                // check digit itself is never doubled.
                value *= 2
                
                // If doubling creates a two-digit result, subtract 9
                // This is equivalent to adding the digits together
                if (value > 9) {
                    // For example, 8 doubles to 16, and 16 - 9 = 7, which equals 1 + 6.
                    value -= 9
                }
            }
            
            value
        }.sum()
        
        // If the sum is divisible by 10, the card number is valid
        return sum % 10 == 0
    }
}

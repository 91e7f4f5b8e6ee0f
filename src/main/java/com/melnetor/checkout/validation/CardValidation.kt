package com.melnetor.checkout.validation

import com.melnetor.checkout.models.CardBrand
import java.util.Calendar

/**
 * Utility class for validating credit card details.
 * 
 * This class provides methods to validate various card-related information
 * such as card numbers, expiry dates, and CVC codes.
 */
object CardValidation {
    
    /**
     * Checks if a card number is valid using the Luhn algorithm.
     * 
     * @param cardNumber The card number to validate
     * @return True if the card number is valid, false otherwise
     */
    fun validateWithLuhn(cardNumber: String): Boolean {
        // Remove any spaces or non-numeric characters
        val cleanedNumber = cardNumber.replace(Regex("[^0-9]"), "")
        
        // Without this check, an empty string would sum to 0 and pass, because 0 % 10 == 0.
        if (cleanedNumber.isEmpty()) return false
        
        // Check if the number consists of digits only
        if (!cleanedNumber.matches(Regex("^[0-9]*$"))) return false
        
        // Apply Luhn algorithm
        var sum = 0
        // After reversing, index 0 is the check digit, so odd indexes are every second digit
        // counted from the right.
        val reversedNumber = cleanedNumber.reversed()
        
        for (i in reversedNumber.indices) {
            val digit = reversedNumber[i].toString().toInt()
            
            // Double every second digit
            val value = if (i % 2 == 1) {
                val doubledValue = digit * 2
                // Subtracting 9 equals adding the two digits of the product: 7 * 2 = 14 becomes 5,
                // and 1 + 4 = 5.
                if (doubledValue > 9) doubledValue - 9 else doubledValue
            } else {
                digit
            }
            
            sum += value
        }
        
        // For example, "79927398713" gives 42 from the undoubled digits plus 28 from the doubled
        // ones, 70 in all, so it is valid.
        return sum % 10 == 0
    }
    
    /**
     * Validates an expiry month and year.
     * 
     * @param month The expiry month (1-12)
     * @param year The expiry year (can be 2-digit or 4-digit)
     * @return True if the expiry date is valid, false otherwise
     */
    fun validateExpiryDate(month: Int, year: Int): Boolean {
        // This uses the device's default time zone, so the current month can differ near a month
        // boundary.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1 // Calendar months are 0-indexed
        
        // Convert 2-digit year to 4-digit
        val fullYear = if (year < 100) 2000 + year else year
        
        // Validate month range
        if (month < 1 || month > 12) return false
        
        // Check if the card has expired
        if (fullYear < currentYear) return false
        // The current month still passes, so a card stays valid through its expiry month. For
        // example, 05 passes during May of that year.
        if (fullYear == currentYear && month < currentMonth) return false
        
        return true
    }
    
    /**
     * Validates a CVC security code based on card brand.
     * 
     * @param cvc The CVC security code
     * @param cardBrand The detected card brand (can be null if not detected)
     * @return True if the CVC is valid, false otherwise
     */
    fun validateCVC(cvc: String, cardBrand: com.melnetor.checkout.models.CardBrand?): Boolean {
        // Non-digits are stripped first, so "1 2 3" counts as a 3-digit CVC.
        val cleanCVC = cvc.replace(Regex("[^0-9]"), "")
        
        // CVC must be numeric
        if (!cleanCVC.matches(Regex("^[0-9]*$"))) return false
        
        // A null or unrecognised brand gets the 3-digit rule. Only AMEX takes 4.
        return when (cardBrand) {
            com.melnetor.checkout.models.CardBrand.AMEX -> cleanCVC.length == 4
            else -> cleanCVC.length == 3
        }
    }
    
    /**
     * Validates a cardholder name.
     * 
     * @param name The cardholder name to validate
     * @return True if the name is valid, false otherwise
     */
    fun validateCardholderName(name: String): Boolean {
        // Simple validation
        return name.trim().length >= 3
    }
    
    /**
     * Formats a card number with appropriate spacing based on card brand.
     * 
     * @param cardNumber The card number to format
     * @param cardBrand The card brand (can be null)
     * @return The formatted card number
     */
    fun formatCardNumber(cardNumber: String, cardBrand: com.melnetor.checkout.models.CardBrand? = null): String {
        // Any separators already present are dropped, so the grouping is rebuilt from digits
        // alone.
        val cleanNumber = cardNumber.replace(Regex("[^0-9]"), "")
        
        return when (cardBrand) {
            com.melnetor.checkout.models.CardBrand.AMEX -> {
                // AMEX formats as XXXX XXXXXX XXXXX
                groupDigits(cleanNumber, listOf(4, 6, 5))
            }
            com.melnetor.checkout.models.CardBrand.DINERS -> {
                // Diners Club formats as XXXX XXXXXX XXXX
                groupDigits(cleanNumber, listOf(4, 6, 4))
            }
            else -> {
                // Most other cards format as XXXX XXXX XXXX XXXX
                groupDigits(cleanNumber, listOf(4, 4, 4, 4))
            }
        }
    }
    
    /**
     * Groups digits according to the specified pattern.
     * 
     * @param number The number to group
     * @param groups List of group sizes
     * @return The grouped number as a string
     */
    private fun groupDigits(number: String, groups: List<Number>): String {
        val result = StringBuilder()
        var position = 0
        
        for (groupSize in groups) {
            val size = groupSize.toInt()
            // Digits beyond the total of the groups are kept as one final group after the loop.
            // The default pattern holds 16 digits, so a 19-digit number ends with a group of 3.
            if (position >= number.length) break
            
            // A short final group is kept as it is: "12345" with groups of 4 gives "1234 5".
            val endPosition = minOf(position + size, number.length)
            val group = number.substring(position, endPosition)
            
            // A space goes only between groups, so there is never a leading or trailing space.
            if (result.isNotEmpty()) {
                result.append(" ")
            }
            
            result.append(group)
            position = endPosition
        }
        
        if (position < number.length) {
            if (result.isNotEmpty()) {
                result.append(" ")
            }
            result.append(number.substring(position))
        }
        
        return result.toString()
    }
}

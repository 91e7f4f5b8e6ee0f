package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult
import java.util.Calendar

/**
 * Validates that the expiry date value represents a valid format and value.
 * 
 * This validator checks that the input string matches the pattern "MM/YY" and 
 * that the date is not in the past.
 * 
 * @param errorMessage Accepted but not used; the error messages are fixed
 * @param errorCode Accepted but not used; the error codes are fixed
 */
class ExpiryDateRule(
    errorMessage: String = "Expiry date must contain only digits",
    errorCode: String = "ED01"
) : ValidationRule {
    
    /**
     * Validates that the expiry date value matches the required pattern and is not in the past
     * 
     * @param value The expiry date to validate, expected in "MM/YY" format
     * @return A ValidationResult indicating success or failure with error details
     */
    override fun validate(value: Any?): ValidationResult {
        // Null and blank input pass, so presence must be enforced by another rule.
        if (value == null) return ValidationResult.success()
        
        val dateStr = value.toString().trim()
        if (dateStr.isEmpty()) return ValidationResult.success()
        
        // Check if the format is MM/YY
        val parts = dateStr.split("/")
        // Exactly one "/" is required: both "1227" and "12/27/1" report ED03.
        if (parts.size != 2) {
            return ValidationResult.error(
                errorCode = "ED03",
                errorMessage = "Invalid expiry date format. Please use MM/YY"
            )
        }
        
        // The parts are trimmed and not padded, so "1 / 27" and "01/27" are both accepted.
        val monthStr = parts[0].trim()
        // The text length of the year decides the conversion below: "27" becomes 2027, "2027"
        // stays as it is, and "7" stays 7, so it fails as a past date.
        val yearStr = parts[1].trim()
        
        // Validate month
        val month = monthStr.toIntOrNull()
        if (month == null || month < 1 || month > 12) {
            return ValidationResult.error(
                errorCode = "ED02",
                errorMessage = "Invalid month. Please enter a month between 01 and 12"
            )
        }

        // Validate year
        val year = yearStr.toIntOrNull() ?: return ValidationResult.error(
            errorCode = "ED01",
            errorMessage = "Expiry date must contain only digits"
        )
        
        // Convert 2-digit year to 4-digit
        val fullYear = if (yearStr.length == 2) 2000 + year else year
        
        // Get current date
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1 // Calendar months are 0-indexed
        
        // Ensure the expiry date is not in the past
        if (fullYear < currentYear || 
            (fullYear == currentYear && month < currentMonth)) {
            // The current month still passes, so a card is accepted through the end of its expiry
            // month.
            return ValidationResult.error(
                errorCode = "ED04",
                errorMessage = "The card expiry date you entered has already passed. Please enter a valid expiration date"
            )
        }
        
        return ValidationResult.success()
    }
}

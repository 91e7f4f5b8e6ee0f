package com.melnetor.checkout.validation

import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.utils.LuhnAlgorithm

/**
 * Validates a card number using the Luhn algorithm.
 * 
 * This validator implements the Luhn checksum algorithm (also known as the "modulus 10" algorithm)
 * which is used to validate various identification numbers, such as credit card numbers.
 * 
 * @property errorMessage Custom error message to display when validation fails
 * @param errorCode Accepted but not used; a failed checksum always reports "CN06"
 */
class CardNumberLuhnRule(
    private val errorMessage: String = "Invalid card number",
    errorCode: String = "CN06"
) : ValidationRule {
    
    override fun validate(value: Any?): ValidationResult {
        // Null and empty input pass, so whether the field is required has to be enforced by
        // another rule.
        if (value == null) return ValidationResult.success()
        
        // Remove any spaces
        val cleanNumber = value.toString().replace(" ", "")
        
        if (cleanNumber.isEmpty()) return ValidationResult.success()
        
        // Length is checked before the checksum, so a 12-digit number reports CN03, never CN06.
        // The valid range is 13 to 19 inclusive.
        if (cleanNumber.length < 13 || cleanNumber.length > 19) {
            return ValidationResult.error("CN03", "Card number length is invalid")
        }

        return if (!LuhnAlgorithm.isValid(cleanNumber)) {
            // The failure code is always "CN06", whatever errorCode was passed in.
            ValidationResult.error("CN06", errorMessage)
        } else {
            ValidationResult.success()
        }
    }
}

/*
 * Validates card expiry input through a fixed sequence of checks and returns the first failing
 * code with its message from CardExpiryDateValidations. The checks run in this order: empty input,
 * characters other than digits and the separator, a missing or repeated separator, a month outside
 * 1..12, a mismatch with the format's regex, and finally expiry against the current month shifted
 * back by numberOfMonthsExpired.
 */
package com.melnetor.checkout.components.cardexpirydate

import com.melnetor.checkout.validation.TypeSafeValidationResult
import com.melnetor.checkout.validation.TypeSafeValidator

/**
 * TypeSafeValidator implementation for the card expiry date component.
 */
class CardExpiryDateTypeSafeValidator(
    private val isRequired: Boolean = true,
    private val formatOption: ExpiryDateFormat = ExpiryDateFormat.SHORT_SLASH,
    private val numberOfMonthsExpired: Int = 0,
    private val validations: CardExpiryDateValidations = CardExpiryDateValidations()
) : TypeSafeValidator<CardExpiryDateValidationCode> {

    /**
     * Validates a card expiry date input
     * @param value The value to validate (String)
     * @return A TypeSafeValidationResult indicating success or errors
     */
    override fun validate(value: Any?): TypeSafeValidationResult<CardExpiryDateValidationCode> {
        // Null becomes an empty string, so the required and optional checks below handle it.
        val input = value?.toString() ?: ""

        if (input.length == 0 && isRequired) {
            return TypeSafeValidationResult.error(
                CardExpiryDateValidationCode.REQUIRED,
                validations.required
            )
        }
        if (input.length == 0 && !isRequired) return TypeSafeValidationResult.success()

        val charSet = formatOption.separator.toString() + "0123456789"
        // With separator '/', an input such as '12-25' fails here because '-' is neither a digit
        // nor the separator.
        val isInvalidFormat = input.any { char -> char !in charSet }
        if (isInvalidFormat) {
            return TypeSafeValidationResult.error(
                CardExpiryDateValidationCode.INVALID_FORMAT,
                validations.invalidFormat
            )
        }

        val separator = formatOption.separator.toString()
        if (!input.contains(separator)) {
            return TypeSafeValidationResult.error(
                CardExpiryDateValidationCode.INVALID_FORMAT_PATTERN,
                validations.invalidFormatPattern + formatOption.formatString
            )
        }

        // Splitting must give exactly two parts, so '12/25/1' is rejected as a pattern error.
        val parts = input.split(separator)
        if (parts.size != 2) {
            return TypeSafeValidationResult.error(
                CardExpiryDateValidationCode.INVALID_FORMAT_PATTERN,
                validations.invalidFormatPattern + formatOption.formatString
            )
        }
        val monthStr = parts[0].trim()
        val yearStr = parts[1].trim()

        // Validate month part
        val month = monthStr.toIntOrNull()
        // The month is checked numerically before the regex, so '13/25' reports INVALID_MONTH;
        // '1/25' passes here but fails the regex, which needs two month digits.
        if (month == null || month !in 1..12) {
            return TypeSafeValidationResult.error(
                CardExpiryDateValidationCode.INVALID_MONTH,
                validations.invalidMonth
            )
        }

        // Validate format
        if (!validateFormat(input)) {
            return TypeSafeValidationResult.error(
                CardExpiryDateValidationCode.INVALID_FORMAT_PATTERN,
                validations.invalidFormatPattern + " " + formatOption.formatString
            )
        }

        // Validate expiration date, allowing the configured number of months past expiry
        var yearInt = extractFullYear(yearStr)
        val now = java.util.Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1 to compare it with the 1..12 input month.
        var currentMonth = now.get(java.util.Calendar.MONTH) + 1
        var currentYear = now.get(java.util.Calendar.YEAR)
        // The cutoff moves back across year boundaries: in month 2 of year Y with 3 allowed
        // months, currentMonth becomes -1, and the loop turns it into 11 of year Y-1.
        if (numberOfMonthsExpired > 0) {
            currentMonth -= numberOfMonthsExpired
            while (currentMonth <= 0) {
                currentMonth += 12
                currentYear--
            }
        }
        // A card stays valid through its whole expiry month, because only earlier years, or
        // earlier months in the cutoff year, count as expired.
        if (yearInt < currentYear || (yearInt == currentYear && month < currentMonth)) {
            return TypeSafeValidationResult.error(
                CardExpiryDateValidationCode.EXPIRED,
                validations.expired
            )
        }

        return TypeSafeValidationResult.success()
    }

    /**
     * Validates the input against the pattern of the configured format
     * @param value The expiry date input
     * @return True if the input matches the format pattern
     */
    private fun validateFormat(value: String) : Boolean {
        // Earlier checks already limit characters and separators, so only the digit counts and the
        // month range are decided here.
        val pattern = when (formatOption) {
            ExpiryDateFormat.SHORT_SLASH -> "^(0[1-9]|1[0-2])\\/\\d{2}$"
            ExpiryDateFormat.LONG_SLASH -> "^(0[1-9]|1[0-2])\\/\\d{4}$"
            ExpiryDateFormat.SHORT_DOT -> "^(0[1-9]|1[0-2]).\\d{2}$"
            ExpiryDateFormat.SHORT_DASH -> "^(0[1-9]|1[0-2])-\\d{2}$"
        }
        return Regex(pattern).matches(value)
    }

    private fun extractFullYear(yearPart: String): Int {
        // Two-digit years map into 2000–2099, so '25' gives 2025; four-digit years are parsed as
        // written.
        return if (yearPart.length == 2) {
            val shortYear = yearPart.toInt()
            2000 + shortYear
        } else {
            yearPart.toInt()
        }
    }
}

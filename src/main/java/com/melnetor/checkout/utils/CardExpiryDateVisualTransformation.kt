package com.melnetor.checkout.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateFormatOptions

import app.tap.DigitOffsetMapping

/**
 * Visual transformation for expiry date input
 * Provides real-time formatting with optional custom separator and format options
 */
class CardExpiryDateVisualTransformation(
    private val formatOptions: CardExpiryDateFormatOptions = CardExpiryDateFormatOptions()
) : VisualTransformation {

    /**
     * Only the displayed text changes; the field value stays as the user typed it.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        val originalText = text.text

        // Format the expiry date
        val formattedText = formatExpiryDate(originalText)

        // The formatted text gains a separator and can gain a leading 0, so cursor positions must
        // be remapped.
        return TransformedText(
            text = AnnotatedString(formattedText),
            offsetMapping = DigitOffsetMapping(originalText, formattedText)
        )
    }

    private fun formatExpiryDate(input: String): String {
        if (input.isEmpty()) return ""

        // Extract digits only
        val digits = input.filter { it.isDigit() }
        
        // Handle empty digits case
        if (digits.isEmpty()) return ""

        val separator = formatOptions.separator
        // Long format keeps MMYYYY (6 digits), short format keeps MMYY (4).
        val maxLength = if (formatOptions.isLongFormat) 6 else 4
        val limitedDigits = if (digits.length > maxLength) {
            digits.substring(0, maxLength)
        } else {
            digits
        }

        // Handle single digit
        if (limitedDigits.length == 1) {
            val firstChar = limitedDigits.first()
            // A month cannot start with 2-9, so it is padded: '5' shows as '05/' with separator
            // '/'.
            return if (firstChar > '1') {
                // If first digit is 2-9, format as 0X/
                "0$firstChar$separator"
            } else {
                // If first digit is 0-1, just return it
                firstChar.toString()
            }
        }

        // Handle two digits
        if (limitedDigits.length == 2) {
            val month = limitedDigits.toInt()
            // A pair that is no month keeps only its first digit as the month: '13' shows as
            // '01/3'.
            return if (month in 1..12) {
                // Complete 2-digit month found, add separator
                "$limitedDigits$separator"
            } else {
                // Invalid month, format as 0A/B
                "0${limitedDigits[0]}$separator${limitedDigits[1]}"
            }
        }

        // Handle three digits and more
        val firstTwoDigits = limitedDigits.substring(0, 2)
        val month = firstTwoDigits.toInt()
        // With an invalid month only one digit is used up: '135' gives month 01 and trailing '35'.
        val trailingDigits = if (month in 1..12) {
            // First two digits make a valid month
            limitedDigits.substring(2)
        } else {
            // First two digits do not make a valid month, format as single digit month
            limitedDigits.substring(1)
        }

        // The year is capped at 4 digits in long format and 2 in short, so '1345' (short) gives
        // '01/34' and drops its last digit.
        val limitedTrailingDigits = if (formatOptions.isLongFormat) {
            if (trailingDigits.length > 4) trailingDigits.substring(0, 4) else trailingDigits
        } else {
            if (trailingDigits.length > 2) trailingDigits.substring(0, 2) else trailingDigits
        }

        return if (month in 1..12) {
            // First two digits make a valid month
            "${limitedDigits.substring(0, 2)}$separator$limitedTrailingDigits"
        } else {
            // First two digits do not make a valid month, format as 0A/BB
            "0${limitedDigits[0]}$separator$limitedTrailingDigits"
        }
    }
}

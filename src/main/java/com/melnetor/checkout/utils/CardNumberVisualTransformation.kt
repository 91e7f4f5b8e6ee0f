package com.melnetor.checkout.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import app.tap.SimpleDigitOffsetMapping

/**
 * With formatCardNumber false, digits are shown unspaced but non-digits are still hidden.
 */
class CardNumberVisualTransformation(private val formatCardNumber:Boolean=true) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val originalText = text.text

        // Extract digits only
        val digits = originalText.filter { it.isDigit() }

        // Format card number
        val formattedText = if (formatCardNumber) CardUtils.formatCardNumber(digits) else digits

        // The mapping takes the original field text, whose offsets the text field passes in.
        return TransformedText(
            text = AnnotatedString(formattedText),
            offsetMapping = SimpleDigitOffsetMapping(originalText, formattedText)
        )
    }
}

/*
 * Compose visual transformation that shows only the digits of the field, capped at 10, in the US
 * local phone layout. It maps cursor offsets between the raw digits and the formatted display
 * through DigitMaskOffsetMapping.
 */
package com.melnetor.checkout.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import app.tap.DigitMaskOffsetMapping

/** Applies the display mask to digits typed by the user (max 10). */
class USPhoneNumberVisualTransformation : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        // Pasted text such as "(555) 123-4567 89" is reduced to "5551234567". Extra digits are
        // hidden, not removed from the field.
        val rawDigits = text.text.filter { it.isDigit() }.take(US_PHONE_LOCAL_DIGIT_COUNT)
        val formatted = formatUSPhoneNumberDigits(rawDigits)
        // The mapping gets both the digits and their formatted form, so cursor positions can be
        // translated across the inserted space and hyphen.
        return TransformedText(
            text = AnnotatedString(formatted),
            offsetMapping = DigitMaskOffsetMapping(rawDigits, formatted)
        )
    }
}

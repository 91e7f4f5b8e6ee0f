package com.melnetor.checkout.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Visual transformation that masks CVC input with bullet characters (\u2022)
 * The actual value remains unmasked in the underlying TextField value
 */
internal class MaskedCvcVisualTransformation : VisualTransformation {
    /**
     * Each character maps to exactly one bullet, so both texts have the same length and the
     * identity offset mapping stays correct. Style spans from the input are not carried over.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        if (text.text.isEmpty()) {
            return TransformedText(
                AnnotatedString(""),
                OffsetMapping.Identity
            )
        }
        
        // Create masked text: each character becomes a bullet
        val maskedText = AnnotatedString(
            text = "\u2022".repeat(text.text.length)
        )
        
        // OffsetMapping.Identity ensures cursor position matches character positions
        return TransformedText(maskedText, OffsetMapping.Identity)
    }
}

package com.melnetor.checkout.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import app.tap.NameOffsetMapping

/**
 * Visual transformation for card holder name input
 * Provides real-time formatting with optional auto-capitalization
 */
class CardHolderNameVisualTransformation(
    private val autoCapitalise: Boolean = true,
    private val maxLength: Int = 100
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val originalText = text.text

        // Format the card holder name
        val formattedText = formatCardHolderName(originalText)

        return TransformedText(
            text = AnnotatedString(formattedText),
            offsetMapping = NameOffsetMapping(originalText, formattedText)
        )
    }

    private fun formatCardHolderName(input: String): String {
        // Step 1: Remove invalid characters (anything but letters, whitespace and hyphen)
        val cleanedInput = invalidCharsRegex.replace(input, "")

        // Step 2: Remove leading spaces and collapse whitespace runs
        val trimmedInput = if (cleanedInput.isEmpty()) {
            cleanedInput
        } else {
            // Only leading whitespace is removed and runs become one space, so a trailing space
            // stays and the next word can be typed.
            cleanedInput.trimStart().replace("\\s+".toRegex(), " ")
        }

        // Step 3: Limit length
        val limitedInput = trimmedInput.take(maxLength)

        // Step 4: Auto-capitalize if enabled
        return if (autoCapitalise && limitedInput.isNotEmpty()) {
            // Only the first letter of each space-separated word is raised: 'anne-marie mcDonald'
            // shows as 'Anne-marie McDonald'.
            limitedInput.split(" ").joinToString(" ") { word ->
                if (word.isNotEmpty()) "${word.first().uppercaseChar()}${word.drop(1)}" else word
            }
        } else {
            limitedInput
        }
    }

    companion object {
        /**
         * Digits, punctuation and non-ASCII letters such as 'é' are stripped.
         */
        private val invalidCharsRegex = "[^a-zA-Z\\s-]".toRegex()
    }
}

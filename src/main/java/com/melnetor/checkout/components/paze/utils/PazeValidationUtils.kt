/*
 * Checks optional email and phone values against length limits and regex patterns, throwing
 * PazeIdentityValidationFailedException with a distinct code for each failure.
 * validateStaticIdentity skips null values and passes the rest to validateEmail and
 * validatePhoneNumber, each of which checks length before the pattern.
 */
package com.melnetor.checkout.components.paze.utils

import com.melnetor.checkout.components.paze.exceptions.PazeIdentityValidationFailedException

object PazeValidationUtils {
    private const val MAX_EMAIL_LENGTH = 128
    private const val MAX_PHONE_LENGTH = 15
    private val PHONE_PATTERN = Regex("")
    private val EMAIL_PATTERN = Regex("")

    /**
     * Validates the optional static identity attributes.
     */
    fun validateStaticIdentity(emailAddress: String?, phoneNumber: String?) {
        // Only null skips a check, so an empty string is still validated.
        emailAddress?.let { validateEmail(it) }
        phoneNumber?.let { validatePhoneNumber(it) }
    }

    /**
     * Validates email address format and length.
     */
    fun validateEmail(emailAddress: String) {
        // Length is measured before trimming, so surrounding spaces count: 126 characters plus two
        // spaces on each side is 130 and fails with SDK1209.
        if (emailAddress.length > MAX_EMAIL_LENGTH) {
            throw PazeIdentityValidationFailedException(
                "SDK1209",
            )
        }

        // Only the pattern check uses the trimmed value.
        val trimmedEmail = emailAddress.trim()
        if (!EMAIL_PATTERN.matches(trimmedEmail)) {
            throw PazeIdentityValidationFailedException(
                "SDK1210",
            )
        }
    }

    /**
     * Validates phone number format and length.
     */
    fun validatePhoneNumber(phoneNumber: String) {
        if (phoneNumber.length > MAX_PHONE_LENGTH) {
            throw PazeIdentityValidationFailedException(
                "SDK1211",
            )
        }

        // Phone numbers are matched as given, with no trimming, so spaces stay part of the matched
        // string.
        if (!PHONE_PATTERN.matches(phoneNumber)) {
            throw PazeIdentityValidationFailedException(
                "SDK1212",
            )
        }
    }
}

/*
 * Regex checks for name, email and phone values. Each check trims first and treats null or blank
 * input as valid, so only values that were supplied are judged. The length limits are exposed here
 * but not applied by these checks.
 */
package com.melnetor.checkout.components.aeropaybutton.utils

internal object AeropayConsumerDataValidation {

    const val NAME_MAX_LENGTH = 100
    const val EMAIL_MAX_LENGTH = 128

    /**
     * Letter runs separated by whitespace. For example, "Mary Ann" passes, while "O'Neil" and
     * "Ann2" fail.
     */
    private val nameRegex = "^\\p{L}+(?:\\s+\\p{L}+)*$".toRegex()
    private val emailRegex = "^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$".toRegex()
    /**
     * Only +1 followed by exactly ten digits, such as +15551234567. Spaces or dashes inside fail.
     */
    private val phoneRegex = "^\\+1\\d{10}$".toRegex()

    fun validateNameField(value: String?): Boolean {
        val trimmed = value?.trim() ?: return true
        if (trimmed.isEmpty()) return true
        return nameRegex.matches(trimmed)
    }

    fun validateEmailField(value: String?): Boolean {
        val trimmed = value?.trim() ?: return true
        if (trimmed.isEmpty()) return true
        return emailRegex.matches(trimmed)
    }

    fun validatePhoneNumberField(value: String?): Boolean {
        val trimmed = value?.trim() ?: return true
        if (trimmed.isEmpty()) return true
        return phoneRegex.matches(trimmed)
    }
}

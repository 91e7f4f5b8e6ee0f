/*
 * Stateless checks on checkout inputs: email, screen size, language, IP, Accept header, numeric
 * country code and card number. Each check returns false for null or blank input before running
 * its regex, number parse or length test.
 */
package com.melnetor.checkout.validators

object CardValidator {
    private val emailRegex = Regex("""^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\.[a-zA-Z]{2,}$""")
    private val ipAddressRegex = Regex("""^(?:[0-9]{1,3}\.){3}[0-9]{1,3}$""")
    private val countryNumericCodeRegex = Regex("""^[0-9]{3}$""")

    fun isValidEmail(email: String?): Boolean {
        if (email.isNullOrBlank()) return false
        return emailRegex.matches(email)
    }

    fun isValidScreenWidth(screenWidth: String?): Boolean {
        if (screenWidth.isNullOrBlank()) return false
        // Non-numeric text, or a number outside Int range, makes toIntOrNull return null, so the
        // check fails.
        val width = screenWidth.toIntOrNull() ?: return false
        return width > 0
    }

    fun isValidScreenHeight(screenHeight: String?): Boolean {
        if (screenHeight.isNullOrBlank()) return false
        val height = screenHeight.toIntOrNull() ?: return false
        return height > 0
    }

    fun isValidLanguage(language: String?): Boolean {
        if (language.isNullOrBlank()) return false
        return language.length >= 2
    }

    fun isValidIpAddress(ipAddress: String?): Boolean {
        if (ipAddress.isNullOrBlank()) return false
        return ipAddressRegex.matches(ipAddress)
    }

    fun isValidAcceptHeader(acceptHeader: String?): Boolean {
        return !acceptHeader.isNullOrBlank()
    }

    fun isValidCountryNumericCode(countryNumericCode: String?): Boolean {
        if (countryNumericCode.isNullOrBlank()) return false
        return countryNumericCodeRegex.matches(countryNumericCode)
    }

    fun isValidCardNumber(cardNumber: String?): Boolean {
        if (cardNumber.isNullOrBlank()) return false
        val normalized = cardNumber.replace(Regex("\\s"), "")
        // After whitespace is removed, only 13 to 19 digits pass, so "4111 1111 1111 1111" becomes
        // 16 digits and goes on to the Luhn check.
        if (!normalized.matches(Regex("""^[0-9]{13,19}$"""))) return false

        // Luhn algorithm
        var sum = 0
        var doubleIt = false
        // Walks from the rightmost digit and doubles every second one, so the last digit itself is
        // never doubled.
        for (i in normalized.length - 1 downTo 0) {
            var digit = normalized[i].toString().toInt()
            if (doubleIt) {
                digit *= 2
                // A doubled digit above 9 has 9 subtracted, so 7 doubles to 14 and adds 5 to the
                // sum.
                if (digit > 9) {
                    digit -= 9
                }
            }
            sum += digit
            doubleIt = !doubleIt
        }
        return sum % 10 == 0
    }
}

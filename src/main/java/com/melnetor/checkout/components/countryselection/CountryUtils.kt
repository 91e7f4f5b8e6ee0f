package com.melnetor.checkout.components.countryselection

/**
 * Utility object for country-related operations
 */
object CountryUtils {

    /**
     * Finds a country in the default list by its code, ignoring case
     */
    fun findCountryByCode(isoCode: String?): Country? {
        if (isoCode.isNullOrBlank()) return null
        // Only defaultCountries is searched, not a configured list. The first match wins.
        return defaultCountries.find { it.code.equals(isoCode, ignoreCase = true) }
    }

    /**
     * Gets the numeric code for a country
     */
    fun getNumericCode(isoCode: String?): String? {
        return findCountryByCode(isoCode)?.numericCode
    }

    /**
     * Gets the country numeric code with a fallback value
     */
    fun getNumericCodeWithFallback(isoCode: String?, fallback: String = "840"): String {
        // The fallback is returned for null, blank or unrecognised codes.
        return getNumericCode(isoCode) ?: fallback
    }
}

package com.melnetor.checkout.services.models.transaction

/**
 * Each constant keeps its two-digit code as text, leading zero included.
 */
enum class ElectronicCommerceIndicatorType(val value: String) {

    ECI_01("01"),

    ECI_02("02"),

    ECI_05("05"),

    ECI_06("06"),

    ECI_07("07");

    companion object {
        /**
         * Finds the ElectronicCommerceIndicatorType whose value matches the given string.
         * @param value The string value to search for.
         * @return The corresponding ElectronicCommerceIndicatorType or null if not found.
         */
        fun fromString(value: String?): ElectronicCommerceIndicatorType? {
            value?: return null
            // Exact, case-sensitive match on the code, so "1" or " 01" returns null.
            return entries.firstOrNull { it.value == value }
        }

        /**
         * Returns the string value of the given ElectronicCommerceIndicatorType.
         * @param electronicCommerceIndicatorType The ElectronicCommerceIndicatorType to convert.
         * @return The string value or null if input is null.
         */
        fun toString(electronicCommerceIndicatorType: ElectronicCommerceIndicatorType?): String? {
            return electronicCommerceIndicatorType?.value
        }
    }

}

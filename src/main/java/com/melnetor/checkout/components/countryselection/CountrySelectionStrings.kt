package com.melnetor.checkout.components.countryselection

/**
 * Centralized constants for CountrySelection component
 */
object CountrySelectionStrings {

    /** Default validation message for invalid country selection (CS01) */
    const val VALIDATION_CS01_INVALID = "Please select a country"

    /** Default placeholder text shown when no country is selected */
    const val DEFAULT_PLACEHOLDER = "Select country"

    /** Default label for the country selection field */
    const val DEFAULT_LABEL = "Country of Residence"

    /** Default accessibility label for screen readers */
    const val DEFAULT_ACCESSIBILITY = "Country selection input field"

    /** Default placeholder text for the search field inside the dropdown */
    const val DEFAULT_SEARCH_PLACEHOLDER = "Search country"

    /** Default text shown when no countries match the search */
    const val DEFAULT_NO_COUNTRY_TEXT = "No country found"
}

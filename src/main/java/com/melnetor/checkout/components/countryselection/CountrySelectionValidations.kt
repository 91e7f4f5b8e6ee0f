package com.melnetor.checkout.components.countryselection

// Country Selection validation messages
data class CountrySelectionValidations(
    var invalid: String = CountrySelectionStrings.VALIDATION_CS01_INVALID,
)

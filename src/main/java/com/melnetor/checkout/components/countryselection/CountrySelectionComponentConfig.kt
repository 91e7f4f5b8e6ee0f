package com.melnetor.checkout.components.countryselection

import com.melnetor.checkout.R
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig

/**
 * Country selection component configuration
 *
 * Configuration specific to country selection components including
 * country list, search functionality and flag display.
 *
 * @property availableCountries List of countries to display
 * @property defaultCountry Default selected country code
 * @property showFlags Whether to show country flags
 * @property searchPlaceholderText Placeholder for the search input in the dropdown
 * @property noCountryText Text shown when no country matches the search query
 * @property validations Validation settings
 * @property dropdownStyles Client-overridable styles for the dropdown (country list) UI
 * @property label Label for the country selection field
 * @property placeholder Placeholder text
 * @property displayValidIcon Whether to display valid icon
 * @property displayInvalidIcon Whether to display invalid icon
 * @property validIcon Custom valid icon drawable resource ID
 * @property invalidIcon Custom invalid icon drawable resource ID
 * @property isRequired Whether the field is required
 */
public class CountrySelectionComponentConfig(
    override var isRequired: Boolean = true,
    public var availableCountries: List<Country> = emptyList(),
    public var defaultCountry: String = "",
    public var showFlags: Boolean = true,
    public var searchPlaceholderText: String = "Search country",
    public var noCountryText: String = "No country found",
    public var dropdownStyles: CountrySelectionDropdownStyles? = null,
    override var label: String = "Country of Residence",
    override var placeholder: String = "Select country",
    override var displayValidIcon: Boolean = false,
    override var displayInvalidIcon: Boolean = true,
    override var validIcon: Int? = R.drawable.ic_check,
    override var invalidIcon: Int? = R.drawable.ic_invalid,
    public var validations: CountrySelectionValidations = CountrySelectionValidations(),
) : FieldComponentConfig(
    displayValidIcon = displayValidIcon,
    displayInvalidIcon = displayInvalidIcon,
    validIcon = validIcon,
    invalidIcon = invalidIcon,
    label = label,
    placeholder = placeholder,
    isRequired = isRequired,
) {
    /**
     * create() is the same as calling the constructor with no arguments, so the defaults exist
     * only in the constructor signature and changing one there changes create() too. Those
     * defaults make the field required, leave the country list empty, show flags, and show only
     * the invalid icon: displayValidIcon is false even though validIcon still has a drawable. The
     * overridden fields are also passed to FieldComponentConfig, so both sides start with the same
     * values.
     */
    public companion object {
        /**
         * Creates a config with the country selection defaults.
         */
        public fun create(): CountrySelectionComponentConfig = CountrySelectionComponentConfig()
    }
}

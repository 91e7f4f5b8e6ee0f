package com.melnetor.checkout.components.countryselection

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Country selection component resource - UI/localization configuration.
 *
 * @property label Resolved label text.
 * @property placeholder Resolved placeholder text.
 * @property errorMessage Optional resolved error message; null if no error.
 * @property searchPlaceholderText Resolved placeholder for the search input.
 * @property noCountryText Resolved text shown when no country matches the search query.
 * @property validationMessages Resolved validation messages.
 * @see CountrySelectionComponentConfig
 */
public abstract class CountrySelectionComponentResource : BaseComponentResource() {
    /**
     * Unlike label and placeholder, the two accessibility texts are nullable, so an implementation
     * can leave them unset.
     */
    public abstract val accessibilityLabel: String?
    public abstract val accessibilityHint: String?
    public abstract val label: String
    public abstract val placeholder: String
    public abstract val errorMessage: String?
    public abstract val searchPlaceholderText: String
    /**
     * This is the resolved form of noCountryText from CountrySelectionComponentConfig.
     */
    public abstract val noCountryText: String
    public abstract val validationMessages: Map<String, String>
}

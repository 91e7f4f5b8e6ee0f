package com.melnetor.checkout.components.countryselection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Country selection component view
 * Renders the UI based on the component's state
 */
@Composable
fun CountrySelectionView(
    component: CountrySelectionComponent,
    modifier: Modifier = Modifier
) {
    val uiState by component.uiState.collectAsState()
    // The cast throws ClassCastException if the component's resource is any other type.
    val resource = component.getResource() as CountrySelectionComponentResource

    // Use provided countries or default list
    val countries = component.config.availableCountries.ifEmpty { defaultCountries }

    // Find selected country name for display
    val selectedCountryName = remember(uiState.value, countries) {
        // The code match is case-sensitive, unlike CountryUtils.findCountryByCode. A value
        // matching no country shows an empty name.
        countries.find { it.code == uiState.value }?.name ?: ""
    }

    // The arguments are positional, so they must stay in CountryDropdown's parameter order.
    CountryDropdown(
        component.config,
        resource,
        uiState.value,
        selectedCountryName,
        { handleCountryChange(component, it) },
        component.config.isEnabled,
        uiState.isFocused,
        uiState.errorMessage,
        !uiState.errorMessage.isNullOrEmpty(),
        { handleFocusChange(component, it) },
        modifier
    )
}

/*
 * Forwards value and focus events from the view to a CountrySelectionComponent.
 */
package com.melnetor.checkout.components.countryselection

/**
 * Handles country value change
 */
fun handleCountryChange(component: CountrySelectionComponent, newValue: String) {
    component.updateValue(newValue)
}

/**
 * Handles focus change
 */
fun handleFocusChange(component: CountrySelectionComponent, hasFocus: Boolean) {
    // Gaining focus marks the component touched before its own focus handling and the config
    // listener run.
    if (hasFocus) {
        component.setTouched()
    }
    component.handleFocusChange(hasFocus)

    component.config.onFocusChange?.invoke(hasFocus)
}

package com.melnetor.checkout.components.billingaddress

/**
 * Helper function to sync component values with composable state
 */
@androidx.compose.runtime.Composable
fun SyncComponentValues(
    component: BillingAddressComponent,
    currentPostcode: String,
    currentAddress: String,
    onValuesUpdated: (String, String) -> Unit
) {
    // Watch for component value changes
    androidx.compose.runtime.LaunchedEffect(component.postcodeComponent.value) {
        // A null or non-String value counts as empty, so a cleared field still compares against
        // currentPostcode.
        val postcode = component.postcodeComponent.value as? String ?: ""
        if (postcode != currentPostcode) {
            onValuesUpdated(postcode, currentAddress)
        }
    }
    
    androidx.compose.runtime.LaunchedEffect(component.addressComponent.value) {
        val address = component.addressComponent.value as? String ?: ""
        if (address != currentAddress) {
            // Takes the postcode from the component so a postcode change in the same pass is kept.
            onValuesUpdated(component.postcodeComponent.value as? String ?: "", address)
        }
    }
}

/**
 * Helper function to sync composable changes with component
 */
@androidx.compose.runtime.Composable
fun SyncBillingAddressChanges(
    component: BillingAddressComponent,
    onAddressChanged: (BillingAddressData) -> Unit
) {
    // Trigger callback when address component changes
    androidx.compose.runtime.LaunchedEffect(component.addressComponent.value) {
        // Each effect also runs once on first composition, so onAddressChanged fires three times
        // before any edit.
        onAddressChanged(component.getBillingAddressData())
    }
    
    androidx.compose.runtime.LaunchedEffect(component.countrySelectionComponent.value) {
        onAddressChanged(component.getBillingAddressData())
    }
    
    androidx.compose.runtime.LaunchedEffect(component.postcodeComponent.value) {
        onAddressChanged(component.getBillingAddressData())
    }
}

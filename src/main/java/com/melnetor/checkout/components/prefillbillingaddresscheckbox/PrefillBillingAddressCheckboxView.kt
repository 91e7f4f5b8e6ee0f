/*
 * Builds a prefill config from its parameters, keeps one component across recompositions, renders
 * it and returns it. Returning it lets callers reach setShippingAddress or the checked value.
 */
package com.melnetor.checkout.components.prefillbillingaddresscheckbox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.address.AddressComponent
import com.melnetor.checkout.components.countryselection.CountrySelectionComponent
import com.melnetor.checkout.components.postcode.PostcodeComponent
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ShippingAddress

@Suppress("FunctionName")
@Composable
fun PrefillBillingAddressCheckbox(
    label: String = "Same as shipping address",
    checked: Boolean = false,
    countrySelectionComponent: CountrySelectionComponent? = null,
    postcodeComponent: PostcodeComponent? = null,
    addressComponent: AddressComponent? = null,
    shippingAddress: ShippingAddress? = null,
    sdkConfig: PxpSdkConfig? = null,
    modifier: Modifier = Modifier
): PrefillBillingAddressCheckboxComponent {
    
    // A new config is built on every recomposition, but remember keeps the component made from the
    // first one, so later changes to these parameters do not reach it.
    val config = PrefillBillingAddressCheckboxConfig(
        label = label,
        checked = checked,
        countrySelectionComponent = countrySelectionComponent,
        postcodeComponent = postcodeComponent,
        addressComponent = addressComponent,
        shippingAddress = shippingAddress
    )
    
    // The sdkConfig callback, when it returns an address, overrides the shippingAddress passed
    // here. Remembered, so the checked state survives recomposition.
    val component = remember { PrefillBillingAddressCheckboxComponent(config, sdkConfig) }
    
    component.Content(modifier = modifier)
    
    // Returns the remembered instance, so the caller gets the same object on each recomposition.
    return component
}

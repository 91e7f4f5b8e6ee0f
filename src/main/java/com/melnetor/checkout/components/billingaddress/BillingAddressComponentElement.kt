package com.melnetor.checkout.components.billingaddress

import com.melnetor.checkout.components.address.AddressComponent
import com.melnetor.checkout.components.countryselection.CountrySelectionComponent
import com.melnetor.checkout.components.postcode.PostcodeComponent
import com.melnetor.checkout.components.preBuilt.PreBuiltComponentElement
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxComponent

/**
 * Aggregates the billing address child components as a pre-built component element.
 *
 * @property countrySelection The country selection component.
 * @property postcode The post code component.
 * @property address The address component.
 * @property prefillBillingAddressCheckbox Optional prefill billing address checkbox component.
 */
data class BillingAddressComponentElement(
    val countrySelection: CountrySelectionComponent,
    val postcode: PostcodeComponent,
    val address: AddressComponent,
    val prefillBillingAddressCheckbox: PrefillBillingAddressCheckboxComponent? = null,
) : PreBuiltComponentElement {

    /**
     * Runs submit validation on every child component so validation errors surface.
     */
    override fun markAsTouched() {
        // Every child is validated in turn with no early exit, so all failing fields show their
        // errors together, not just the first.
        countrySelection.validateWhenSubmit()
        postcode.validateWhenSubmit()
        address.validateWhenSubmit()
        // The checkbox is optional, so when it is null it is skipped.
        prefillBillingAddressCheckbox?.validateWhenSubmit()
    }
}

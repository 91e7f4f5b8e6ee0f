/*
 * Groups optional configs for the country selection, postcode, address and prefill-checkbox
 * components. Each is a mutable var defaulting to null, so an instance can start empty and be
 * filled in later.
 */
package com.melnetor.checkout.components.billingaddress

import com.melnetor.checkout.components.address.AddressComponentConfig
import com.melnetor.checkout.components.countryselection.CountrySelectionComponentConfig
import com.melnetor.checkout.components.postcode.PostcodeComponentConfig
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxConfig

data class BillingAddressFields(
    var countrySelection: CountrySelectionComponentConfig? = null,
    var postcode: PostcodeComponentConfig? = null,
    var address: AddressComponentConfig? = null,
    var prefillBillingAddressCheckbox: PrefillBillingAddressCheckboxConfig? = null
)

/*
 * Groups four optional component references (billing address, address, country selection,
 * postcode) in one mutable holder, where each starts as null until assigned.
 */
package com.melnetor.checkout.components.cardsubmit

import com.melnetor.checkout.components.address.AddressComponent
import com.melnetor.checkout.components.billingaddress.BillingAddressComponent
import com.melnetor.checkout.components.countryselection.CountrySelectionComponent
import com.melnetor.checkout.components.postcode.PostcodeComponent

/**
 * copy() is shallow, so a copy shares the same component objects.
 */
data class BillingAddressComponents(
    var billingAddressComponent: BillingAddressComponent? = null,
    var addressComponent: AddressComponent? = null,
    var countrySelectionComponent: CountrySelectionComponent? = null,
    var postcodeComponent: PostcodeComponent? = null
)

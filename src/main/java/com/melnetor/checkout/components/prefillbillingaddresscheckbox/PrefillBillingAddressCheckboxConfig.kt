/*
 * Holds the checkbox label, styles and checked flag, along with the linked country, postcode and
 * address components and a fallback shipping address. All of these are mutable, so the component
 * can read and update them later.
 */
package com.melnetor.checkout.components.prefillbillingaddresscheckbox

import com.melnetor.checkout.components.address.AddressComponent
import com.melnetor.checkout.components.checkbox.CheckboxComponentStyles
import com.melnetor.checkout.components.checkbox.CheckboxConfig
import com.melnetor.checkout.components.countryselection.CountrySelectionComponent
import com.melnetor.checkout.components.postcode.PostcodeComponent
import com.melnetor.checkout.models.ShippingAddress

class PrefillBillingAddressCheckboxConfig(
    label: String = "Same as shipping address",
    styles: CheckboxComponentStyles? = null,
    override var checked: Boolean = false,
    var countrySelectionComponent: CountrySelectionComponent? = null,
    var postcodeComponent: PostcodeComponent? = null,
    var addressComponent: AddressComponent? = null,
    var shippingAddress: ShippingAddress? = null
) : CheckboxConfig(
    label = label,
    styles = styles,
    initialChecked = checked
) {
    /**
     * Writes checked into initialChecked again after the superclass is built, so both values agree
     * on the starting state.
     */
    init {
        initialChecked = checked
    }
}

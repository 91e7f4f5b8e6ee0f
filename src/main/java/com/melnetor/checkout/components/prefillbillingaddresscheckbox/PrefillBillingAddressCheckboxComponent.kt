/*
 * Drives a checkbox that copies a shipping address into linked country, postcode and address
 * components when checked, and clears those fields when unchecked. The address comes from the SDK
 * config callback if it returns one, and otherwise from the config's stored shipping address. The
 * fill runs on UpdateChecked events, or at construction when the config starts checked;
 * setShippingAddress re-applies a new address only while the box is checked.
 */
package com.melnetor.checkout.components.prefillbillingaddresscheckbox

import com.melnetor.checkout.components.checkbox.CheckboxComponent
import com.melnetor.checkout.components.checkbox.CheckboxEvent
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ShippingAddress

class PrefillBillingAddressCheckboxComponent(
    initialConfig: PrefillBillingAddressCheckboxConfig = PrefillBillingAddressCheckboxConfig(),
    private val sdkConfig: PxpSdkConfig? = null
) : CheckboxComponent<PrefillBillingAddressCheckboxConfig>(initialConfig, "prefill-billing-address-checkbox") {

    val prefillConfig: PrefillBillingAddressCheckboxConfig get() = config

    override val componentType: String = "prefillBillingAddressCheckbox"

    init {

        setupLinkedComponentsOnChange()
        // A checkbox that starts checked fills the linked fields at construction, without waiting
        // for an event.
        if (prefillConfig.checked) {
            setBillingAddress(true)
        }
    }

    private fun setupLinkedComponentsOnChange() {

        prefillConfig.addressComponent?.value
        prefillConfig.postcodeComponent?.value
        prefillConfig.countrySelectionComponent?.value
    }

    internal fun setBillingAddress(isChecked: Boolean) {
        if (isChecked) {
            prefillBillingAddress()
        } else {
            clearBillingAddress()
        }
    }

    private fun prefillBillingAddress() {
        // The callback's result wins; a null result or a missing callback falls through to the
        // stored address, and if both are null nothing changes.
        val address: ShippingAddress? = sdkConfig?.onGetShippingAddress?.invoke() ?: prefillConfig.shippingAddress

        if (address != null) {
            prefillConfig.countrySelectionComponent?.updateValue(address.countryCode)
            prefillConfig.postcodeComponent?.updateValue(address.postalCode)
            prefillConfig.addressComponent?.updateValue(address.addressLine1)
        }
    }

    private fun clearBillingAddress() {
        prefillConfig.countrySelectionComponent?.updateValue("")
        prefillConfig.postcodeComponent?.updateValue("")
        prefillConfig.addressComponent?.updateValue("")
    }

    override val value: Any? get() = isChecked

    override fun handleEvent(event: CheckboxEvent) {
        // The base class handles the event first, then the linked fields follow the new checked
        // state.
        super.handleEvent(event)
        if (event is CheckboxEvent.UpdateChecked) {
            setBillingAddress(event.isChecked)
        }
    }

    // Method to set shipping address externally
    fun setShippingAddress(shippingAddress: ShippingAddress) {
        // The address is stored even when unchecked, so a later check uses it unless the callback
        // supplies one.
        prefillConfig.shippingAddress = shippingAddress
        if (isChecked) {
            prefillBillingAddress()
        }
    }
}

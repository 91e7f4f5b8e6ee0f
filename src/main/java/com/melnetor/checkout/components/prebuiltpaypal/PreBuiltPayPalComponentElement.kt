/*
 * Pairs a required PayPal child with an optional toggle; marking touched runs the PayPal child's
 * submit validation and marks the toggle touched when present.
 */
package com.melnetor.checkout.components.prebuiltpaypal

import com.melnetor.checkout.components.paypal.PayPalComponent
import com.melnetor.checkout.components.preBuilt.PreBuiltComponentElement
import com.melnetor.checkout.components.toggle.ToggleComponent

/**
 * Element - container for child components
 */
data class PreBuiltPayPalComponentElement(
    val paypal: PayPalComponent,
    val toggle: ToggleComponent? = null,
) : PreBuiltComponentElement {
    override fun markAsTouched() {
        paypal.validateWhenSubmit()
        toggle?.setTouched()
    }
}

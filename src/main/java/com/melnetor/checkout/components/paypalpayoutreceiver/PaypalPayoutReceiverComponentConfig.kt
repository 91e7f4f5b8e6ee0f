package com.melnetor.checkout.components.paypalpayoutreceiver

import com.melnetor.checkout.R
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig

/**
 * Configuration for PayPal Payout Receiver component
 */
data class PaypalPayoutReceiverComponentConfig(
    var showMaskToggle: Boolean = true,
    var applyMask: Boolean = true,
    var visibilityOnIcon: Int = R.drawable.ic_visibility,
    var visibilityOffIcon: Int = R.drawable.ic_visibility_off,
    var validationMessages: PaypalPayoutReceiverValidationMessages = PaypalPayoutReceiverValidationMessages(),
    var style: PaypalPayoutReceiverStyle? = null,
    override var label: String = "Receiver",
    override var placeholder: String = ""
) : FieldComponentConfig(label = label, placeholder = placeholder) {
    // Labels and accessibility from localisation
    internal var localisation: PaypalPayoutReceiverLocalisation = DefaultPaypalPayoutReceiverLocalisation()
}

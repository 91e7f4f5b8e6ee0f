package com.melnetor.checkout.components.paypalpayoutreceiver

/**
 * Localisation interface for PayPal Payout Receiver component.
 */
interface PaypalPayoutReceiverLocalisation {

    /**
     * The label of the receiver field.
     */
    val label: String?

    /**
     * The accessibility label of the receiver field.
     */
    val accessibilityLabel: String?

    /**
     * The accessibility hint of the receiver field.
     */
    val accessibilityHint: String?

    /**
     * The validation messages mapped by key.
     */
    val validations: Map<String, String>
}

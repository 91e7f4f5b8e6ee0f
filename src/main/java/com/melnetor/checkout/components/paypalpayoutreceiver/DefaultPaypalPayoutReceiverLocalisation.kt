/*
 * Supplies an empty localisation for the payout receiver: no label or accessibility texts and no
 * validation messages.
 */
package com.melnetor.checkout.components.paypalpayoutreceiver

class DefaultPaypalPayoutReceiverLocalisation : PaypalPayoutReceiverLocalisation {
    override val label: String? = null
    override val accessibilityLabel: String? = null
    override val accessibilityHint: String? = null
    override val validations: Map<String, String> = emptyMap()
}

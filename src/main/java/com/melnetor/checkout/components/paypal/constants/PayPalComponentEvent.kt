package com.melnetor.checkout.components.paypal.constants

/**
 * PayPal-specific component events
 */
object PayPalComponentEvent {
    /**
     * Event fired when PayPal checkout starts
     */
    const val ON_PAYPAL_CHECKOUT_START = "ON_PAYPAL_CHECKOUT_START"
}

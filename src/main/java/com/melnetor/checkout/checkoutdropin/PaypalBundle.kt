/*
 * Pairs a PayPal button component with an optional consent component, which is null when omitted.
 */
package com.melnetor.checkout.checkoutdropin

import com.melnetor.checkout.components.paypal.PayPalComponent
import com.melnetor.checkout.components.paypalconsent.PayPalConsentComponent

internal data class PaypalBundle(
    val buttonComponent: PayPalComponent,
    val consentComponent: PayPalConsentComponent? = null
)

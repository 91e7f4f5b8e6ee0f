/*
 * Gathers the drop-in's per-component style defaults behind one internal object, so callers read
 * them as properties such as cardOnFile or payPal instead of importing each defaults object. Each
 * property's getter returns the matching singleton object, so nothing is stored or copied here.
 */
package com.melnetor.checkout.checkoutdropin

import com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults.CardBrandSelector
import com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults.CardConsent
import com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults.CardFieldVisibility
import com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults.CardOnFile
import com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults.CardSubmit
import com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults.CardSubmitCOF
import com.melnetor.checkout.checkoutdropin.checkoutDropInDefaults.PayPal

/**
 * Default style configurations for Checkout Drop-in components.
 */
internal object CheckoutDropInDefaults {

    /**
     * With get() in place of an initializer there is no backing field, and every read yields the
     * same object instance.
     */
    val cardOnFile: CardOnFile get() = CardOnFile
    val payPal: PayPal get() = PayPal
    val cardBrandSelector: CardBrandSelector get() = CardBrandSelector
    val cardSubmit: CardSubmit get() = CardSubmit
    val cardSubmitCOF: CardSubmitCOF get() = CardSubmitCOF
    val cardFieldVisibility: CardFieldVisibility get() = CardFieldVisibility
    val cardConsent: CardConsent get() = CardConsent
}

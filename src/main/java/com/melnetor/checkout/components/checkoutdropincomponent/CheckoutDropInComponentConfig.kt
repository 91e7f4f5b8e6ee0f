package com.melnetor.checkout.components.checkoutdropincomponent

import com.melnetor.checkout.checkoutdropin.CheckoutDropInStyleHelper
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfigResponse
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.billingaddress.BillingAddressComponent
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorComponent
import com.melnetor.checkout.components.cardconsent.CardConsentComponent
import com.melnetor.checkout.components.cardonfile.CardOnFileComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.googlepay.GooglePayButtonComponent
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.components.paypal.PayPalComponent
import com.melnetor.checkout.components.paypalconsent.PayPalConsentComponent
import com.melnetor.checkout.components.paze.PazeButtonComponent

/**
 * Configuration for the main checkout drop-in component
 */
class CheckoutDropInComponentConfig(
    // Individual components (optional)
    var newCardComponent: NewCardComponent? = null,
    var paypalComponent: PayPalComponent? = null,
    var paypalConsentComponent: PayPalConsentComponent? = null,
    var googlePayComponent: GooglePayButtonComponent? = null,
    var pazeComponent: PazeButtonComponent? = null,
    var cardSubmitButton: CardSubmitComponent? = null,
    var cardCOFSubmitButton: CardSubmitComponent? = null,
    var cardOnFileComponent: CardOnFileComponent? = null,
    var billingAddressComponent: BillingAddressComponent? = null,
    var cardBrandSelectorComponent: CardBrandSelectorComponent? = null,
    var cardConsentComponent: CardConsentComponent? = null,

    // Layout options
    var showCardOnFileSection: Boolean = true,
    var showNewCardSection: Boolean = true,
    var siteConfig: CheckoutDropInConfigResponse? = null,

    // Callbacks
    var onPaymentMethodChange: ((PaymentMethod?) -> Unit)? = null
) : BaseComponentConfig() {
    /** Style helper for the drop-in */
    internal var styleHelper: CheckoutDropInStyleHelper? = null
}

package com.melnetor.checkout.checkoutdropin

import com.melnetor.checkout.components.billingaddress.BillingAddressComponent
import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorComponent
import com.melnetor.checkout.components.cardconsent.CardConsentComponent
import com.melnetor.checkout.components.cardonfile.CardOnFileComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.newCard.NewCardComponent

/**
 * Data class to hold all opened Card components for convenient access.
 */
internal data class CardComponentsBundle(
    val newCardComponent: NewCardComponent? = null,
    val cardSubmitButton: CardSubmitComponent? = null,
    val cardCOFSubmitButton: CardSubmitComponent? = null,
    val cardOnFileComponent: CardOnFileComponent? = null,
    val billingAddressComponent: BillingAddressComponent? = null,
    val cardBrandSelectorComponent: CardBrandSelectorComponent? = null,
    val cardConsentComponent: CardConsentComponent? = null
)

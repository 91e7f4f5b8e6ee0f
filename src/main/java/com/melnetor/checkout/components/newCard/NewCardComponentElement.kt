package com.melnetor.checkout.components.newCard

import com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorComponent
import com.melnetor.checkout.components.cardconsent.CardConsentComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.preBuilt.PreBuiltComponentElement

/**
 * Data class representing the `elements` block internally.
 *
 * @property cardNumber The card number input component.
 * @property expiryDate The expiry date input component.
 * @property cvc The CVC/CVV input component.
 * @property holderName The holder name input component.
 * @property cardBrandSelector The card brand selector component.
 * @property cardSubmitButton The card submit button component.
 * @property cardConsent The optional card consent component.
 */

data class NewCardComponentElement(
  val cardNumber: CardNumberComponent,
  val expiryDate: CardExpiryDateComponent,
  val cvc: CardCvcComponent,
  val holderName: CardHolderNameComponent,
  val cardBrandSelector: CardBrandSelectorComponent,
  val cardSubmitButton: CardSubmitComponent,
  val cardConsent: CardConsentComponent? = null

) : PreBuiltComponentElement {
  /**
   * Marking the form as touched does nothing here: the call is not passed on to the child
   * components, so their touched state stays unchanged. As a data class, equality and copy cover
   * all seven components, and cardConsent is the only one that may be null.
   */
  override fun markAsTouched() {
    // No-op
  }
}

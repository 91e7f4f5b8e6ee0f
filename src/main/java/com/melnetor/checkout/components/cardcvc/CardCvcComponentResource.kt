package com.melnetor.checkout.components.cardcvc

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Abstract class for CVV component resources.
 * Extends [BaseComponentResource] to provide specific resources for the CVV input field.
 */
abstract class CardCvcComponentResource : BaseComponentResource(){
  /**
   * Each subclass must supply every text below.
   */
  abstract val label: String
  abstract val placeholder: String
  abstract val errorMessage: String?
  abstract val accessibilityDescription: String
  abstract val accessibilityLabel: String?
  abstract val accessibilityHint: String?
  abstract val guideText: String?
  abstract val visibilityToggleDescription: String
  abstract val cvcIconDescription: String
  abstract val validationMessages: Map<String, String>
  /**
   * The four dialog texts pair with the built-in strings in CardCvcStrings.VerificationDialog.
   */
  abstract val verificationDialogTitle: String
  abstract val verificationDialogDescription: String
  abstract val verificationDialogSubmit: String
  abstract val verificationDialogCancel: String

}

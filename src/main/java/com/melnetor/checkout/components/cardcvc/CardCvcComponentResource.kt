package com.melnetor.checkout.components.cardcvc

import com.melnetor.checkout.components.base.BaseComponentResource

/**
 * Abstract class for CVV component resources.
 * Extends [BaseComponentResource] to provide specific resources for the CVV input field.
 */
actual abstract class CardCvcComponentResource : BaseComponentResource(){
  /**
   * Platform-specific implementation of the expected declaration; each subclass must supply every
   * text below.
   */
  actual abstract val label: String
  actual abstract val placeholder: String
  actual abstract val errorMessage: String?
  actual abstract val accessibilityDescription: String
  actual abstract val accessibilityLabel: String?
  actual abstract val accessibilityHint: String?
  actual abstract val guideText: String?
  actual abstract val visibilityToggleDescription: String
  actual abstract val cvcIconDescription: String
  actual abstract val validationMessages: Map<String, String>
  /**
   * The four dialog texts pair with the built-in strings in CardCvcStrings.VerificationDialog.
   */
  actual abstract val verificationDialogTitle: String
  actual abstract val verificationDialogDescription: String
  actual abstract val verificationDialogSubmit: String
  actual abstract val verificationDialogCancel: String

}

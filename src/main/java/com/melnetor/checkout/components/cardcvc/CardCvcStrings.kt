/*
 * Supplies the built-in English texts for the CVC verification dialog. Each getter on the nested
 * object passes its string resource id to a private lookup that returns the matching literal, so
 * the text comes from this code and not from resource files.
 */
package com.melnetor.checkout.components.cardcvc

import com.melnetor.checkout.R

object CardCvcStrings {

  /**
   * Texts are reached by path, for example CardCvcStrings.VerificationDialog.SUBMIT gives
   * "Submit".
   */
  object VerificationDialog {
    // Maps a string resource id to its built-in text; unknown ids give an empty string
    private fun getStringFromResourceId(resourceId: Int): String {
      return when (resourceId) {
        R.string.cvc_verification_dialog_title -> "Verify Your Card"
        R.string.cvc_verification_dialog_description -> "Enter your card's security code (CVV) to complete your purchase."
        R.string.cvc_verification_dialog_submit -> "Submit"
        R.string.cvc_verification_dialog_cancel -> "Cancel"
        R.string.cvc_verification_dialog_cvc_accessibility_label -> "card CVC edit box cvc hint"
        else -> ""
      }
    }

    /**
     * These getters rerun the lookup on every read rather than storing the text.
     */
    val TITLE: String
      get() = getStringFromResourceId(R.string.cvc_verification_dialog_title)
    val DESCRIPTION: String
      get() = getStringFromResourceId(R.string.cvc_verification_dialog_description)
    val SUBMIT: String
      get() = getStringFromResourceId(R.string.cvc_verification_dialog_submit)
    val CANCEL: String
      get() = getStringFromResourceId(R.string.cvc_verification_dialog_cancel)
    val CVC_FIELD_ACCESSIBILITY_LABEL: String
      get() = getStringFromResourceId(R.string.cvc_verification_dialog_cvc_accessibility_label)
  }
}

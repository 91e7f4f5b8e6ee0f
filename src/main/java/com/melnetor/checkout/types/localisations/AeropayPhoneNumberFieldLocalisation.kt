/*
 * Bundles optional display strings and a nested validation text object for one input field; every
 * property defaults to null.
 */
package com.melnetor.checkout.types.localisations

data class AeropayPhoneNumberFieldLocalisation(
  val label: String? = null,
  val placeholder: String? = null,
  val guideText: String? = null,
  val validations: AeropayPhoneNumberFieldValidationLocalisation? = null,
  val accessibilityLabel: String? = null
)

/*
 * Holds two optional localised text values, each null when omitted.
 */
package com.melnetor.checkout.types.localisations

data class AeropayPhoneNumberFieldValidationLocalisation(
  val PN01: String? = null,
  val PN02: String? = null
)

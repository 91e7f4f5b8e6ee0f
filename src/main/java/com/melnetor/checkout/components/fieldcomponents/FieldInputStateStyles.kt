/*
 * Holds an optional FieldInputStyle for each input state; any left unset stays null.
 */
package com.melnetor.checkout.components.fieldcomponents

data class FieldInputStateStyles(
  val base: FieldInputStyle? = null,
  val active: FieldInputStyle? = null,
  val valid: FieldInputStyle? = null,
  val invalid: FieldInputStyle? = null,
)

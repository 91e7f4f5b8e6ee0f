/*
 * One shipping option with its id, label, description and amount, all held as strings.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class ShippingOption(
  val id: String,
  val label: String,
  val description: String,
  val amount: String
)

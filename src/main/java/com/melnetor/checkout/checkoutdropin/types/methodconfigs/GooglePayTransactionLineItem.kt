/*
 * One Google Pay display line with its label, price and type, all held as strings.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class GooglePayTransactionLineItem(
  val label: String,
  val price: String,
  val type: String
)

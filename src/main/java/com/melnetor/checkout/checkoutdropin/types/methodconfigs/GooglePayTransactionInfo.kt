/*
 * Holds a Google Pay transaction's total, price status, country, currency and display line items,
 * all as strings.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class GooglePayTransactionInfo(
  val totalPrice: String,
  val totalPriceStatus: String,
  val countryCode: String,
  val currencyCode: String,
  val displayItems: List<GooglePayTransactionLineItem>
)

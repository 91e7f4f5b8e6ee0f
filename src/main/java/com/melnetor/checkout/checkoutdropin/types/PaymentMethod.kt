/*
 * Maps each payment method to a string value.
 */
package com.melnetor.checkout.checkoutdropin.types

enum class PaymentMethod(val value: String) {
  CARD("Card"),
  PAYPAL("Paypal"),
  GOOGLE_PAY("GooglePay"),
  PAZE("Paze"),;

  companion object {
    /**
     * Matches value exactly and is case-sensitive, so "Paypal" returns PAYPAL and "paypal" returns
     * null.
     */
    fun fromValue(value: String): PaymentMethod? {
      return PaymentMethod.entries.find { it.value == value }
    }
  }
}

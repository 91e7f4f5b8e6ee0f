/*
 * Pairs each PayPal funding source with its string value and looks sources up by that value.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

enum class PaypalFundingSources(val value: String) {
  PAYPAL("paypal"),
  PAYLATER("paylater");

  companion object {
    fun fromValue(value: String): PaypalFundingSources? {
      // Match is exact and case-sensitive, so "PayPal" returns null, as does any unlisted value.
      return values().find { it.value == value }
    }
  }
}

/*
 * Enum of two payment sources; toString returns the label, which fromValue parses back.
 */
package com.melnetor.checkout.components.paypal.types

enum class PaymentSource(val value: String) {
  Paypal("Paypal"),
  PayLater("PayLater");

  override fun toString(): String = value

  companion object {
    fun fromValue(value: String): PaymentSource? {
      for (item in values()) {
        if (item.value == value) {
          return item
        }
      }
      // Fallback trims and lowercases, so " PAY_LATER " yields PayLater; any other string gives
      // null.
      return when (value.trim().lowercase()) {
        "paypal" -> Paypal
        "pay_later", "paylater" -> PayLater
        else -> null
      }
    }
  }
}

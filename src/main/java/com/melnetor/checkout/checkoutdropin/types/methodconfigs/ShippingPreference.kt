/*
 * Pairs each shipping preference with its string form, which toString returns and fromValue looks
 * up.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

enum class ShippingPreference(val value: String) {
  NO_SHIPPING("NoShipping"),
  GET_FROM_FILE("GetFromFile"),
  SET_PROVIDED_ADDRESS("SetProvidedAddress");

  override fun toString(): String {
    return value
  }

  companion object {
    fun fromValue(value: String): ShippingPreference? {
      // Ignores case, so "noshipping" gives NO_SHIPPING, while unknown text gives null.
      return values().find { it.value.equals(value, ignoreCase = true) }
    }
  }
}

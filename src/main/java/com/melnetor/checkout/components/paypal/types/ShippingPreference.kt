/*
 * Three shipping preferences; toString returns the exact label that fromValue matches.
 */
package com.melnetor.checkout.components.paypal.types

enum class ShippingPreference(val value: String) {
  NoShipping("NoShipping"),
  GetFromFile("GetFromFile"),
  SetProvidedAddress("SetProvidedAddress");

  override fun toString(): String = value

  companion object {
    fun fromValue(value: String): ShippingPreference? {
      for (item in values()) {
        if (item.value == value) {
          return item
        }
      }
      // Matching is exact and case-sensitive, so "noshipping" gives null.
      return null
    }
  }
}

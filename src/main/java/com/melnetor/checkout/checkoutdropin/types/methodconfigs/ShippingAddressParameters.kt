/*
 * Both shipping address settings are optional, default to null and can be reassigned after
 * construction.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class ShippingAddressParameters(
  var allowedCountryCodes: List<String>? = null,
  var phoneNumberRequired: Boolean? = null
)

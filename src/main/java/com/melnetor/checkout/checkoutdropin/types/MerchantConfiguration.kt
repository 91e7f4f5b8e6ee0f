/*
 * Holds an optional merchant name and country code, both null by default.
 */
package com.melnetor.checkout.checkoutdropin.types

data class MerchantConfiguration(
  val merchantName: String? = null,
  val countryCode: String? = null,
)

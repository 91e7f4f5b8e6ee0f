/*
 * Carries a billing address as nullable text fields, each defaulting to null, and flattens it into
 * a map keyed by field name.
 */
package com.melnetor.checkout.components.billingaddress

data class BillingAddressApiModel(
  val city: String? = null,
  val countryNumericCode: String? = null,
  val line1: String? = null,
  val line2: String? = null,
  val line3: String? = null,
  val postalCode: String? = null,
  val stateCode: String? = null
){
  fun toMap(): Map<String, String?> {
    // Null fields are kept as null values rather than dropped, so the map always has seven keys.
    return mapOf(
      "city" to city,
      "countryNumericCode" to countryNumericCode,
      "line1" to line1,
      "line2" to line2,
      "line3" to line3,
      "postalCode" to postalCode,
      "stateCode" to stateCode
    )
  }
}

package com.melnetor.checkout.components.countryselection

/**
 * Equality and hashing compare all four fields, not only code.
 */
data class Country(val code: String, val name: String,  val flagEmoji: String, val numericCode: String)

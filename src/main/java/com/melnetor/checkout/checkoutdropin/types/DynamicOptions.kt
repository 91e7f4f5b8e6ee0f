/*
 * Holds two boolean flags, mostUsedOnTop and lastUsedOnTop, both false by default.
 */
package com.melnetor.checkout.checkoutdropin.types

data class DynamicOptions (
  val mostUsedOnTop: Boolean = false,
  val lastUsedOnTop: Boolean = false,
)

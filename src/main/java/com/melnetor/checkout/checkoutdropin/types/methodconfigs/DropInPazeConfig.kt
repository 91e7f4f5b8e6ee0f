/*
 * Holds optional Paze contact details; email and phone both default to null.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class DropInPazeConfig(
  var emailAddress: String? = null,
  var phoneNumber: String? = null
)

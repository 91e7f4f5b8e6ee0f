/*
 * Groups the drop-in's optional per-method settings: global, PayPal, card, Google Pay and Paze.
 */
package com.melnetor.checkout.checkoutdropin.types

import com.melnetor.checkout.checkoutdropin.types.methodconfigs.DropInCardConfig
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.DropInGlobalConfig
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.DropInGooglePayConfig
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.DropInPaypalConfig
import com.melnetor.checkout.checkoutdropin.types.methodconfigs.DropInPazeConfig

/**
 * Every property is a nullable var that defaults to null, so an empty constructor call is valid
 * and any slot can be filled in later.
 */
data class DropInMethodConfig(
  var global: DropInGlobalConfig? = null,
  var paypal: DropInPaypalConfig? = null,
  var card: DropInCardConfig? = null,
  var googlePay: DropInGooglePayConfig? = null,
  var paze: DropInPazeConfig? = null,
)

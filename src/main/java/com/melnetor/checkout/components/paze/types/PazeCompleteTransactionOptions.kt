package com.melnetor.checkout.components.paze.types

/**
 * Transaction options for completing a Paze interaction.
 */
data class PazeCompleteTransactionOptions(
  val merchantCategoryCode: String? = null,
  val billingPreference: String? = null,
  val payloadTypeIndicator: String? = null,
)

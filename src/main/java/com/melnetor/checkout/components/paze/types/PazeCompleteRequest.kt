package com.melnetor.checkout.components.paze.types

/**
 * Request parameters for completing a Paze interaction.
 */
data class PazeCompleteRequest(
  val sessionId: String? = null,
  val transactionType: String,
  val transactionOptions: PazeCompleteTransactionOptions? = null,
  val transactionValue: PazeTransactionValue? = null,
  val enhancedTransactionData: PazeEnhancedTransactionDataConfig? = null,
  val clientName: String?,
)

/*
 * The result of a drop-in submission; only systemTransactionId and paymentMethod are required.
 */
package com.melnetor.checkout.checkoutdropin.types

data class DropInSubmitResult(
  val systemTransactionId: String,
  val merchantTransactionId: String? = null,
  val authenticationId: String? = null,
  val paymentMethod: PaymentMethod,
  val paymentData: DropInPaymentData? = null,
)

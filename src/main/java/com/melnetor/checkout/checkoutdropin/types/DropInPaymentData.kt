/*
 * A sealed wrapper for method-specific payment data, so a when over it covers exactly
 * Authorisation and Paze.
 */
package com.melnetor.checkout.checkoutdropin.types

import com.melnetor.checkout.components.googlepay.types.AuthorisationPaymentData
import com.melnetor.checkout.components.paze.types.PazeCheckoutReviewData

sealed class DropInPaymentData {
  data class Authorisation(val data: AuthorisationPaymentData) : DropInPaymentData()
  data class Paze(val data: PazeCheckoutReviewData) : DropInPaymentData()
}

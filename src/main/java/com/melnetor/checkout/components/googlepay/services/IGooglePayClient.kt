package com.melnetor.checkout.components.googlepay.services

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient

/**
 * Interface for Google Pay client abstraction.
 *
 * Wraps Google Play Services Wallet API.
 */
internal interface IGooglePayClient {

  /**
   * Checks if Google Pay is available on the device.
   *
   * @param request The readiness request containing allowed card types and methods
   * @return true if Google Pay is available, false otherwise
   */
  suspend fun isReadyToPay(request: IsReadyToPayRequest): Boolean

  /**
   * Loads payment data for a transaction.
   *
   * @param request The payment data request
   * @return Task containing PaymentData if successful
   */
  fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData>

  /**
   * The underlying PaymentsClient instance.
   */
  val paymentsClient: PaymentsClient?

  /**
   * Whether the client has been initialized.
   */
  val isInitialized: Boolean
}

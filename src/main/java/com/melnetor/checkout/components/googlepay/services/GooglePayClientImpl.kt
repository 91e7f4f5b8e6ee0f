/*
 * Wraps the Google Play Services Wallet PaymentsClient behind IGooglePayClient. The client is
 * built once, at construction, from the given context and environment. If building throws, it
 * stays null and isInitialized reports false. Both request methods then throw
 * IllegalStateException instead of calling the client, so callers should check isInitialized
 * first. isReadyToPay turns the Task into a suspending call, while loadPaymentData returns the
 * Task as it is for the caller to handle.
 */
package com.melnetor.checkout.components.googlepay.services

import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implementation of IGooglePayClient interface.
 *
 * Provides methods to check payment readiness and load payment data.
 *
 * @param context Application context
 * @param environment Google Pay environment
 */
internal class GooglePayClientImpl(
  context: Context,
  environment: Int
) : IGooglePayClient {

  override val paymentsClient: PaymentsClient? = try {
    Wallet.getPaymentsClient(
      context,
      Wallet.WalletOptions.Builder()
        .setEnvironment(environment)
        .build()
    )
  } catch (e: Exception) {
    // Any exception here is dropped without being logged, so callers only learn of the failure
    // through isInitialized.
    null
  }

  override val isInitialized: Boolean
    get() = paymentsClient != null

  override suspend fun isReadyToPay(request: IsReadyToPayRequest): Boolean {
    val client = paymentsClient ?: throw IllegalStateException("PaymentsClient not initialized")
    return suspendCancellableCoroutine { continuation ->
      val task: Task<Boolean> = client.isReadyToPay(request)
      // Resumes with the Task's Boolean or rethrows its failure in the calling coroutine.
      // Cancelling the coroutine does not cancel the Task.
      task.addOnSuccessListener { result ->
        continuation.resume(result)
      }.addOnFailureListener { exception ->
        continuation.resumeWithException(exception)
      }
    }
  }

  override fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
    val client = paymentsClient ?: throw IllegalStateException("PaymentsClient not initialized")
    return client.loadPaymentData(request)
  }

  companion object {

    /**
     * Creates a GooglePayClientImpl for test environment.
     *
     * @param context Application context
     */
    fun createTestEnvironment(context: Context): GooglePayClientImpl {
      return GooglePayClientImpl(context, WalletConstants.ENVIRONMENT_TEST)
    }

    /**
     * Creates a GooglePayClientImpl for production environment.
     *
     * @param context Application context
     */
    fun createProductionEnvironment(context: Context): GooglePayClientImpl {
      return GooglePayClientImpl(context, WalletConstants.ENVIRONMENT_PRODUCTION)
    }
  }
}

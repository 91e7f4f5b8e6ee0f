package com.melnetor.checkout.components.googlepay

import com.google.android.gms.wallet.PaymentData
import kotlin.coroutines.cancellation.CancellationException

/**
 * Processes the given payment data and reports any exception other than cancellation through [GooglePayButtonComponent.handlePaymentError].
 */
internal suspend fun GooglePayButtonComponent.loadPaymentDataAndHandleErrors(
    paymentData: PaymentData
) {
    // Any Exception other than coroutine CancellationException goes to handlePaymentError rather
    // than propagating; cancellation is rethrown.
    try {
        processPaymentData(paymentData)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        handlePaymentError(e)
    }
}

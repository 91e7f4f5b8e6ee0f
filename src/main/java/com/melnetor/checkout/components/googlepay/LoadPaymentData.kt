package com.melnetor.checkout.components.googlepay

import com.google.android.gms.wallet.PaymentData

/**
 * Processes the given payment data and reports any exception through [GooglePayButtonComponent.handlePaymentError].
 */
internal suspend fun GooglePayButtonComponent.loadPaymentDataAndHandleErrors(
    paymentData: PaymentData
) {
    // Any Exception, including coroutine CancellationException, goes to handlePaymentError rather
    // than propagating.
    try {
        processPaymentData(paymentData)
    } catch (e: Exception) {
        handlePaymentError(e)
    }
}

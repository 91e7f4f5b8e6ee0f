/*
 * Declares two suspending PayPal operations. One processes a PayPal transaction request into a
 * nullable SubmitResult. The other creates a payout transaction, whose component type defaults to
 * PAYOUT_SUBMISSION when the caller omits it.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.models.payout.CreatePayoutTransactionResult
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.types.ComponentType

interface IPaypalTransactionService {
    suspend fun processPaypalTransaction(paypalTransactionRequest: PaypalTransactionRequest): SubmitResult?
    suspend fun createPayoutTransaction(
        payoutRequest: PayoutRequest,
        componentType: ComponentType = ComponentType.PAYOUT_SUBMISSION
    ): CreatePayoutTransactionResult?
}

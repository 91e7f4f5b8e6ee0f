package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.models.payout.PayoutTransactionResponse
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionResponse
import com.melnetor.checkout.services.network.NetworkResult

/**
 * Repository interface for PayPal transaction operations
 */
interface IPaypalTransactionRepository {

    /**
     * Process a PayPal transaction
     * @param paypalTransactionRequest The transaction request
     * @return NetworkResult containing the transaction response
     */
    suspend fun processPaypalTransaction(paypalTransactionRequest: PaypalTransactionRequest): NetworkResult<PaypalTransactionResponse>?

    /**
     * Process a payout transaction
     * @param payoutRequest The payout request
     * @return NetworkResult containing the payout response
     */
    suspend fun processPayoutTransaction(payoutRequest: PayoutRequest): NetworkResult<PayoutTransactionResponse>?
}

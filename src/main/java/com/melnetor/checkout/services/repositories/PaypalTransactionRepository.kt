/*
 * Adapts UnityService to IPaypalTransactionRepository. Each method passes its request straight to
 * the UnityService method of the same name and returns that result unchanged, including a null.
 * The class holds no state besides the injected service.
 */
package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.models.payout.PayoutTransactionResponse
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionResponse
import com.melnetor.checkout.services.network.NetworkResult

/**
 * Implementation of PayPal transaction repository
 * Delegates data access operations to the UnityService
 */
internal class PaypalTransactionRepository(private val unityService: UnityService) : IPaypalTransactionRepository {

    /**
     * This layer adds no validation, retry or mapping to PayPal transactions.
     */
    override suspend fun processPaypalTransaction(paypalTransactionRequest: PaypalTransactionRequest): NetworkResult<PaypalTransactionResponse>? {
        return unityService.processPaypalTransaction(paypalTransactionRequest)
    }

    /**
     * Payouts are forwarded in the same way, with no extra handling.
     */
    override suspend fun processPayoutTransaction(payoutRequest: PayoutRequest): NetworkResult<PayoutTransactionResponse>? {
        return unityService.processPayoutTransaction(payoutRequest)
    }
}

/*
 * Sends PayPal and payout transactions through the injected repository and maps the network
 * outcome, or a thrown exception, to a result object. A ComponentException propagates unchanged,
 * while any other exception is turned into a result by the matching handler. A null repository
 * reply is replaced with NetworkResult.Error(null, null), so the handlers always receive a result
 * to map.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.models.payout.CreatePayoutTransactionResult
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.payout.PayOutValidator
import com.melnetor.checkout.services.payout.PayoutResultHandler
import com.melnetor.checkout.services.paypalTransaction.handlers.PaypalTransactionResultHandler
import com.melnetor.checkout.services.repositories.IPaypalTransactionRepository
import com.melnetor.checkout.types.ComponentType

internal class PaypalTransactionService(
    private val transactionPaypalRepository: IPaypalTransactionRepository,
) : IPaypalTransactionService {
    /**
     * One PayPal handler serves every call on this instance. The payout handler is instead built
     * per call because it depends on the component type.
     */
    private val resultHandler = PaypalTransactionResultHandler()
    private val payOutValidator = PayOutValidator()

    override suspend fun processPaypalTransaction(paypalTransactionRequest: PaypalTransactionRequest): SubmitResult {
        return try {
            sendPaypalTransaction(paypalTransactionRequest)
        }catch (e: ComponentException){
            throw e
        } catch (e: Exception) {
           resultHandler.handleException(e)
        }
    }

    override suspend fun createPayoutTransaction(
        payoutRequest: PayoutRequest,
        componentType: ComponentType
    ): CreatePayoutTransactionResult {
        return try {
            val resultHandler = PayoutResultHandler(componentType)
            // Validation runs before the repository call, so a request that the validator rejects
            // by throwing is never sent.
            payOutValidator.validatePayoutRequest(payoutRequest)
            resultHandler.handleNetworkResult(transactionPaypalRepository.processPayoutTransaction(payoutRequest) ?: NetworkResult.Error(null, null))
        }catch (e: ComponentException){
            throw e
        } catch (e: Exception){
           // A fresh handler is built here because the one created inside the try block is out of
           // scope.
           PayoutResultHandler(componentType).handleException(e)
        }
    }

    private suspend fun sendPaypalTransaction(request: PaypalTransactionRequest): SubmitResult {
        val result = transactionPaypalRepository.processPaypalTransaction(request) ?: NetworkResult.Error(null, null)
        return resultHandler.handleNetworkResult(result)
    }
}

/*
 * Declares a card payment flow. It tokenizes card data, pre-initiates and then initiates 3DS
 * authentication, builds a TransactionRequest, sends it through processTransaction, and maps the
 * BaseTransactionResponse to a TransactionResult. Unlike the token vault and PayPal interfaces,
 * its network methods return a non-null NetworkResult. Its BrowserData and authentication response
 * types come from services.models packages, separate from the same-named types in
 * IThreeDsRepository.
 */
package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.services.models.authentication.BrowserData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.InitiateAuthenticationResponse
import com.melnetor.checkout.services.models.transaction.responses.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.network.NetworkResult

interface ITransactionRepository {
    suspend fun processTransaction(transactionRequest: TransactionRequest): NetworkResult<BaseTransactionResponse>

    suspend fun tokenizeCard(cardData: CardComponentData, customerConsentData: CustomerConsentData?): NetworkResult<CardTokenisationResult>

    /**
     * Both the address verification and the browser data are optional. The returned response is
     * what a caller uses before initiateAuthentication.
     */
    suspend fun preInitiateAuthentication(
        cardData: CardComponentData,
        addressVerification: AddressVerification?,
        browserData: BrowserData?
    ): NetworkResult<PreInitiateAuthenticationResponse>

    /**
     * authenticationId names the authentication created by the pre-initiation step.
     */
    suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData?
    ): NetworkResult<InitiateAuthenticationResponse>

    /**
     * This is not a suspend function, so a request can be built outside a coroutine. Both extra
     * arguments default to null, so a request can be built without address or 3DS data.
     */
    fun buildTransactionRequest(
        cardData: CardComponentData,
        addressVerification: AddressVerification? = null,
        authenticationData: ThreeDSAuthenticationData? = null
    ): TransactionRequest
    /**
     * This is also non-suspending. It only converts an already received response.
     */
    fun mapTransactionResponse(response: BaseTransactionResponse): TransactionResult
}

/*
 * Declares suspending card payment flows: processing a transaction from entered card data, a
 * stored card on file, a click-once card or a prepared Google Pay request. It also covers
 * tokenizing a card, where customer consent defaults to false, and the pre-initiate and initiate
 * 3DS authentication steps. The three card-based process methods take the same optional address
 * verification, 3DS authentication data and transaction data, each defaulting to null, and every
 * method may return null.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentData
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.services.models.authentication.BrowserData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.transaction.TransactionRequest

interface ITransactionService {
    /**
     * Called with card data alone, address verification, 3DS authentication data and transaction
     * data are all null; the preInitiateAuthentication method below likewise defaults its address
     * verification and browser data to null.
     */
    suspend fun processTransaction(
        cardData: CardComponentData,
        addressVerification: AddressVerification? = null,
        authenticationData: ThreeDSAuthenticationData? = null,
        transactionData: TransactionData? = null,
    ): TransactionResult?

    suspend fun tokenizeCard(cardData: CardComponentData, hasCustomerConsent: Boolean = false): CardTokenisationResult?
    suspend fun preInitiateAuthentication(
        cardData: CardComponentData,
        addressVerification: AddressVerification? = null,
        browserData: BrowserData? = null
    ): AuthenticationResult?

    suspend fun initiateAuthentication(authenticationId: String, browserData: BrowserData): AuthenticationResult?
    suspend fun processCardOnFileTransaction(
        cardOnFileData: CardOnFileComponentData,
        addressVerification: AddressVerification? = null,
        authenticationData: ThreeDSAuthenticationData? = null,
        transactionData: TransactionData? = null,
    ): TransactionResult?

    suspend fun processClickOnceTransaction(
        clickOnceData: ClickOnceStandaloneComponentData,
        addressVerification: AddressVerification? = null,
        authenticationData: ThreeDSAuthenticationData? = null,
        transactionData: TransactionData? = null,
    ): TransactionResult?

    suspend fun processGooglePayTransaction(transactionRequest: TransactionRequest): TransactionResult?
}

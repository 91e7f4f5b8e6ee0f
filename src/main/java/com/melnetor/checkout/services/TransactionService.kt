/*
 * Runs card payments, card tokenisation and 3-D Secure authentication steps against an injected
 * transaction repository, turning each NetworkResult into a domain result or an exception. The
 * card, card-on-file, ClickOnce and Google Pay payment paths each build a TransactionRequest their
 * own way, then all four pass it to executeTransaction, which validates it, sends it and maps the
 * response through the repository. One validator instance is shared by this service and its
 * request builder. Every repository error surfaces as a plain Exception whose message ends with
 * the repository's error text.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentData
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.models.threeds.InitiateIntegratedSuccessAuthenticationResult
import com.melnetor.checkout.models.threeds.PreInitiateSuccessAuthenticationResult
import com.melnetor.checkout.services.models.authentication.BrowserData
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationSuccessResponse
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationSuccessResponse
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ITransactionRepository
import com.melnetor.checkout.services.transaction.builders.FundingDataBuilder
import com.melnetor.checkout.services.transaction.builders.TransactionRequestBuilder
import com.melnetor.checkout.services.transaction.handlers.TransactionErrorHandler
import com.melnetor.checkout.services.transaction.validators.TransactionDataValidator
import com.melnetor.checkout.services.unityServices.types.StateType

/**
 * Holds no per-call state of its own; everything that varies between calls comes from the
 * arguments, the repository or the SDK config read through DependencyProvider.
 */
internal class TransactionService(
    private val repository: ITransactionRepository
) : ITransactionService {

    /**
     * The same instance is passed into transactionRequestBuilder below, so the builder and this
     * service apply the same checks.
     */
    private val validator = TransactionDataValidator()
    private val errorHandler = TransactionErrorHandler()
    private val fundingDataBuilder = FundingDataBuilder()
    /**
     * Built after validator because it takes the validator in its constructor.
     */
    private val transactionRequestBuilder = TransactionRequestBuilder(validator)

    override suspend fun processTransaction(
        cardData: CardComponentData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
        transactionData: TransactionData?
    ): TransactionResult {
        // Rebuild the repository's request with the transaction data when it is provided
        val request = if (transactionData != null) {
            // When transactionData is given, the repository still builds a full request, but only
            // its fundingData and merchantTransactionId are kept. The builder then makes a new
            // request from them plus the caller's address, authentication and transaction data. If
            // either kept field is null, an IllegalStateException is thrown before any network
            // call.
            repository.buildTransactionRequest(cardData, addressVerification, authenticationData).let { baseRequest ->
                transactionRequestBuilder.buildTransactionRequest(
                    fundingData = baseRequest.fundingData ?: throw IllegalStateException("Funding data is required"),
                    merchantTransactionId = baseRequest.merchantTransactionId ?: throw IllegalStateException("Merchant transaction ID is required"),
                    addressVerification = addressVerification,
                    authenticationData = authenticationData,
                    transactionData = transactionData
                )
            }
        } else {
            // Use repository to build the complete request
            repository.buildTransactionRequest(cardData, addressVerification, authenticationData)
        }

        // Both branches end here, so validation and sending behave the same whether or not
        // transactionData was supplied.
        return executeTransaction(request)
    }

    override suspend fun processCardOnFileTransaction(
        cardOnFileData: CardOnFileComponentData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
        transactionData: TransactionData?
    ): TransactionResult {
        // Card-on-file funding data comes from the local builder, not the repository, so this path
        // never calls repository.buildTransactionRequest.
        val fundingData = fundingDataBuilder.buildCardOnFileFundingData(cardOnFileData)
        // The merchant transaction ID is read from the SDK config at call time, so it reflects
        // whatever transactionData the config holds when this method runs.
        val config = DependencyProvider.provideSdkConfig()
        
        val request = transactionRequestBuilder.buildTransactionRequest(
            merchantTransactionId = config.transactionData.merchantTransactionId,
            fundingData = fundingData,
            addressVerification = addressVerification,
            authenticationData = authenticationData,
            transactionData = transactionData
        )
        
        return executeTransaction(request)
    }

    override suspend fun processClickOnceTransaction(
        clickOnceData: ClickOnceStandaloneComponentData,
        addressVerification: AddressVerification?,
        authenticationData: ThreeDSAuthenticationData?,
        transactionData: TransactionData?
    ): TransactionResult {
        // Validate ClickOnce data
        validator.validateClickOnceData(clickOnceData)
        
        // validateClickOnceData has already run on this data before the funding data is built from
        // it.
        val fundingData = fundingDataBuilder.buildClickOnceFundingData(clickOnceData)
        
        // ClickOnce uses client correlation ID as merchant transaction ID
        val request = transactionRequestBuilder.buildTransactionRequest(
            merchantTransactionId = clickOnceData.clientCorrelationId!!,
            fundingData = fundingData,
            addressVerification = addressVerification,
            authenticationData = authenticationData,
            transactionData = transactionData
        )
        
        // The resulting request goes through the same validate-and-send path as the other payment
        // types.
        return executeTransaction(request)
    }

    override suspend fun tokenizeCard(
        cardData: CardComponentData,
        hasCustomerConsent: Boolean
    ): CardTokenisationResult {
        // Access shopper from config
        val config = DependencyProvider.provideSdkConfig()
        // onGetShopper is optional, so a missing callback, a callback returning null, or a null id
        // all end as an empty shopperId.
        val shopper = config.onGetShopper?.invoke()
        val shopperId = shopper?.id ?: ""
        
        // Consent is attached only when there is a shopper ID. For example, with shopperId ""
        // customerConsent is null, and the hasCustomerConsent argument has no effect on the
        // request.
        val customerConsent = if (shopperId.isNotEmpty()) {
            CustomerConsentData(
                hasCustomerConsent = hasCustomerConsent,
                merchantShopperId = shopperId
            )
        } else {
            null
        }
        
        // On success the repository's tokenisation result is returned unchanged. On error the
        // repository's message is appended to a fixed prefix in the thrown Exception.
        return when (val result = repository.tokenizeCard(cardData, customerConsent)) {
            is NetworkResult.Success -> result.data
            is NetworkResult.Error -> throw Exception("Failed to tokenize card: " + result.errorMessage)
        }
    }
    
    override suspend fun preInitiateAuthentication(
        cardData: CardComponentData,
        addressVerification: AddressVerification?,
        browserData: BrowserData?
    ): AuthenticationResult {
        // The card, address and browser data are passed straight to the repository. This method
        // only translates the outcome.
        return when (val result = repository.preInitiateAuthentication(cardData, addressVerification, browserData)) {
            is NetworkResult.Success -> {
                // Every field except state is copied as is. The state string must match one of the
                // six literals exactly, including case; any other value, such as
                // "authenticationsuccessful", becomes a null state rather than an error.
                val preInitiateResponse = PreInitiateIntegratedAuthenticationSuccessResponse(
                    authenticationId = result.data.authenticationId,
                    state = when (result.data.state) {
                        "AuthenticationFailed" -> StateType.AUTHENTICATION_FAILED
                        "AuthenticationError" -> StateType.AUTHENTICATION_ERROR
                        "PendingClientData" -> StateType.PENDING_CLIENT_DATA
                        "AuthenticationSuccessful" -> StateType.AUTHENTICATION_SUCCESSFUL
                        "PendingCustomerChallenge" -> StateType.PENDING_CUSTOMER_CHALLENGE
                        "AuthenticationRejected" -> StateType.AUTHENTICATION_REJECTED
                        else -> null
                    },
                    scaMandated = result.data.scaMandated,
                    applicableExemptions = result.data.applicableExemptions,
                    threeDSecureVersion = result.data.threeDSecureVersion,
                    threeDSecureFingerprintUrl = result.data.threeDSecureFingerprintUrl,
                    threeDSecureFingerprintData = result.data.threeDSecureFingerprintData,
                    threeDSecureSupported = result.data.threeDSecureSupported,
                    recommendedChallengeIndicator = result.data.recommendedChallengeIndicator
                )
                // Wrapped so callers receive the common AuthenticationResult type for both the
                // pre-initiate and initiate steps.
                PreInitiateSuccessAuthenticationResult(preInitiateResponse)
            }
            is NetworkResult.Error -> throw Exception("Failed to pre-initiate authentication: " + result.errorMessage)
        }
    }
    
    override suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData
    ): AuthenticationResult {
        // The ID is checked before the repository call, so an ID the validator rejects never
        // reaches the network.
        validator.validateAuthenticationId(authenticationId)
        
        return when (val result = repository.initiateAuthentication(authenticationId, browserData)) {
            is NetworkResult.Success -> {
                // challengeData is turned into text with toString, and a null stays null.
                // stateData is rebuilt from a map into the response's own StateData type.
                val integratedResponse = InitiateIntegratedAuthenticationSuccessResponse(
                    uniqueId = result.data.uniqueId,
                    state = result.data.state,
                    transactionStatus = result.data.transactionStatus,
                    electronicCommerceIndicator = result.data.electronicCommerceIndicator,
                    exemptionGranted = result.data.exemptionGranted,
                    exemptionGrantedByIssuer = result.data.exemptionGrantedByIssuer,
                    acsUrl = result.data.acsUrl,
                    challengeData = result.data.challengeData?.toString(),
                    stateData = result.data.stateData?.let { 
                        // The "reason" entry becomes reason. The as String? casts throw
                        // ClassCastException when a key holds a non-string value. A missing key
                        // gives null.
                        InitiateIntegratedAuthenticationSuccessResponse.StateData(
                            code = it["code"] as String?,
                            reason = it["reason"] as String?
                        )
                    },
                    cardholderInfo = result.data.cardholderInfo
                )
                // As with pre-initiation, the response is wrapped in the shared
                // AuthenticationResult type.
                InitiateIntegratedSuccessAuthenticationResult(integratedResponse)
            }
            is NetworkResult.Error -> throw Exception("Failed to initiate authentication: " + result.errorMessage)
        }
    }
    
    /**
     * The Google Pay request arrives already built, so no builder or repository request-building
     * step is used here.
     */
    override suspend fun processGooglePayTransaction(
        transactionRequest: TransactionRequest
    ): TransactionResult {
        // Validate the request
        transactionRequest.validate()
        
        // Process the transaction using the existing flow
        return executeTransaction(transactionRequest)
    }

    /**
     * Shared final step for all four payment paths. validate runs before the repository call, so a
     * request it rejects never reaches the network; for Google Pay this means validate runs twice.
     */
    private suspend fun executeTransaction(request: TransactionRequest): TransactionResult {
        // Validate request before execution
        request.validate()
        
        // A successful response is turned into a TransactionResult by the repository's own mapper.
        // An error becomes an Exception whose message starts with "Transaction failed: ".
        return when (val result = repository.processTransaction(request)) {
            is NetworkResult.Success -> repository.mapTransactionResponse(result.data)
            is NetworkResult.Error -> throw Exception("Transaction failed: " + result.errorMessage)
        }
    }
}

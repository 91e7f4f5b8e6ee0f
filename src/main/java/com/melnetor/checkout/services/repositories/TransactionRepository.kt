/*
 * Turns checkout card input into gateway calls: it validates and forwards transaction requests,
 * passes card tokenisation and both 3DS authentication steps through to UnityService, builds a
 * TransactionRequest and maps responses into a TransactionResult. buildTransactionRequest merges
 * merchant values from the SDK config (transaction ID, date, currency) with the collected card
 * data, optional address verification and 3DS data. Its result is meant to be handed to
 * processTransaction, whose BaseTransactionResponse then goes through mapTransactionResponse. The
 * class keeps no state of its own beyond the injected service, so calls can run in any order.
 */
package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.FailedSubmitResultFactory
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.models.transaction.Amounts
import com.melnetor.checkout.services.models.transaction.CardData
import com.melnetor.checkout.services.models.transaction.FundingData
import com.melnetor.checkout.services.models.transaction.Recurring
import com.melnetor.checkout.services.models.transaction.ThreeDSecureData
import com.melnetor.checkout.services.models.transaction.TransactionMethod
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.FailedTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.MerchantTransactionResponse
import com.melnetor.checkout.utils.ExpiryDateUtil
import com.melnetor.checkout.utils.toAddressVerification

/**
 * Repository for transaction processing operations.
 *
 * Wraps UnityService for transaction processing, card tokenisation, 3DS initiation,
 * TransactionRequest building, and TransactionResult mapping.
 */
internal class TransactionRepository(
    private val unityService: UnityService,
) : ITransactionRepository {

    // Transaction Operations

    override suspend fun processTransaction(
        transactionRequest: TransactionRequest,
    ): com.melnetor.checkout.services.network.NetworkResult<com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse> {
        // Validation runs before anything reaches the network, so a request that fails it never
        // produces a service call.
        transactionRequest.validate()
        return unityService.processTransaction(transactionRequest)
    }

    // Card Tokenisation

    override suspend fun tokenizeCard(
        cardData: com.melnetor.checkout.models.CardComponentData,
        customerConsentData: com.melnetor.checkout.services.models.cardtoken.CustomerConsentData?,
    ): com.melnetor.checkout.services.network.NetworkResult<com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult> {
        return unityService.tokenizeCard(cardData, customerConsentData)
    }

    // Authentication Operations

    override suspend fun preInitiateAuthentication(
        cardData: com.melnetor.checkout.models.CardComponentData,
        addressVerification: com.melnetor.checkout.models.AddressVerification?,
        browserData: com.melnetor.checkout.services.models.authentication.BrowserData?,
    ): com.melnetor.checkout.services.network.NetworkResult<com.melnetor.checkout.services.models.transaction.responses.PreInitiateAuthenticationResponse> {
        return unityService.preInitiateAuthentication(
            cardData = cardData,
            addressVerification = addressVerification,
            browserData = browserData
        )
    }

    /**
     * Unlike the other service wrappers, this one checks its input before calling UnityService.
     */
    override suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: com.melnetor.checkout.services.models.authentication.BrowserData?,
    ): com.melnetor.checkout.services.network.NetworkResult<com.melnetor.checkout.services.models.transaction.responses.InitiateAuthenticationResponse> {
        // A missing browserData comes back as a NetworkResult.Error with code MISSING_BROWSER_DATA
        // rather than an exception, so callers handle it on the same path as network failures.
        if (browserData == null) {
            return com.melnetor.checkout.services.network.NetworkResult.Error(
                errorCode = "MISSING_BROWSER_DATA",
                errorMessage = "Browser data is required for authentication"
            )
        }
        return unityService.initiateAuthentication(
            authenticationId = authenticationId,
            browserData = browserData
        )
    }

    // TransactionRequest Building

    override fun buildTransactionRequest(
        cardData: com.melnetor.checkout.models.CardComponentData,
        addressVerification: com.melnetor.checkout.models.AddressVerification?,
        authenticationData: com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData?,
    ): TransactionRequest {
        // Step 1: Extract configured values from the SDK config (merchant-provided)
        val merchantValues = DependencyProvider.provideSdkConfig().transactionData
        val currency = merchantValues.currency
        val merchantTransactionId = merchantValues.merchantTransactionId
        // The date comes from a function call made on each build, not from a stored value.
        val merchantTransactionDate = merchantValues.merchantTransactionDate()

        // Step 2: Build three-D secure data from authentication state (if applicable)
        val threeDSecureData = authenticationData?.let { authData ->
            if (authData.authenticationId.isNotEmpty()) {
                // A non-empty authenticationId is sent alone, with version and directory server
                // transaction ID left null. When authenticationData itself is null,
                // threeDSecureData stays null and the request carries no 3DS block.
                ThreeDSecureData(
                    authenticationId = authData.authenticationId,
                    threeDSecureVersion = null,
                    directoryServerTransactionId = null
                )
            } else {
                // An empty authenticationId falls back to sending the 3DS version and directory
                // server transaction ID taken from the authentication data instead.
                ThreeDSecureData(
                    authenticationId = null,
                    threeDSecureVersion = authData.threeDSecureVersion,
                    directoryServerTransactionId = authData.directoryServerTransactionId
                )
            }
        }

        // Null entryType and intent fall back to "Ecom" and "Authorisation", and fundingType is
        // always "Card" whichever funding branch is taken below.
        val method = TransactionMethod(
            entryType = cardData.entryType ?: "Ecom",
            fundingType = "Card",
            intent = cardData.intent ?: "Authorisation"
        )


        // Step 4: Build amounts (validate currency is 3 characters)
        val validatedCurrency = cardData.currency?.takeIf { it.length == 3 }
            ?: currency.takeIf { it.length == 3 }
            ?: "USD"

        // A null card amount becomes 0.0. The currency is resolved in the order card, then
        // merchant config, then "USD", and only a 3-character code is accepted: card "EURO" is
        // skipped, merchant "GBP" is used, and if that were "GB" the result would be "USD".
        val amounts = Amounts(
            transaction = cardData.amount ?: 0.0,
            currencyCode = validatedCurrency
        )

        // Step 5: Create recurring data if processing model is specified
        val recurring = cardData.processingModel?.takeIf { it.isNotEmpty() }?.let {
            // Built only when processingModel is non-null and non-empty; otherwise recurring stays
            // null and the request is non-recurring.
            Recurring(
                processingModel = cardData.processingModel,
                frequencyInDays = cardData.recurringFrequencyInDays,
                frequencyExpiration = cardData.recurringFrequencyExpiration
            )
        }

        // Build transaction request
        if (cardData.isTokenBased()) {
            // For token-based payments, build CardData with tokens
            val cvc = cardData.cvc?.takeIf { it.isNotBlank() }

            // A token-based card carries only the CVC and the gateway and scheme token IDs, with
            // no PAN, expiry or holder name. A blank CVC is sent as null rather than as
            // whitespace.
            val fundingData = FundingData(
                card = CardData(
                    cardVerificationCode = cvc,
                    gatewayTokenId = cardData.gatewayTokenId,
                    schemeTokenId = cardData.schemeTokenId
                )
            )
            // Apart from fundingData, this request is built from the same shared values as the
            // new-card request below, so a change to one return belongs in the other too.
            return TransactionRequest(
                merchantTransactionId = merchantTransactionId,
                merchantTransactionDate = merchantTransactionDate,
                fundingData = fundingData,
                amounts = amounts,
                addressVerification = addressVerification?.toAddressVerification(),
                transactionMethod = method,
                shopper = cardData.shopper,
                recurring = recurring,
                threeDSecureData = threeDSecureData
            )
        } else {
            // For new card payments
            var expiryMonth: String? = null
            // Both values start as null, but every branch of the cascade below assigns both, so
            // neither is null when CardData is built.
            var expiryYear: String? = null

            // Separate month and year take priority over the combined expiryDate, which is only
            // parsed when either of them is null or empty.
            if (!cardData.expiryMonth.isNullOrEmpty() && !cardData.expiryYear.isNullOrEmpty()) {
                expiryMonth = cardData.expiryMonth
                expiryYear = cardData.expiryYear
            } else if (!cardData.expiryDate.isNullOrEmpty()) {
                // Fallback: parse the combined expiry date
                val parsedExpiry = ExpiryDateUtil.parseExpiryDate(cardData.expiryDate)
                // The parsed pair is used exactly as ExpiryDateUtil returns it, first as month and
                // second as year.
                expiryMonth = parsedExpiry.first
                expiryYear = parsedExpiry.second
            } else if (!cardData.expiryMonth.isNullOrEmpty()) {
                // only month provided
                expiryMonth = cardData.expiryMonth
                // When only the month is present, it is paired with the default year: month "05"
                // with no year and no expiryDate gives "05"/"2030".
                expiryYear = "2030"
            } else if (!cardData.expiryYear.isNullOrEmpty()) {
                // only year provided
                expiryMonth = "01"
                // When only the year is present, it is paired with the default month "01".
                expiryYear = cardData.expiryYear
            } else {
                // nothing provided use defaults
                expiryMonth = "01"
                expiryYear = "2030"
            }


            // A blank CVC is turned into null here as well, so the card data never carries a
            // whitespace CVC.
            val cvc = cardData.cvc?.takeIf { it.isNotBlank() }

            val fundingData = FundingData(
                card = CardData(
                    cardVerificationCode = cvc,
                    primaryAccountNumber = cardData.number,
                    expiryMonth = expiryMonth,
                    expiryYear = expiryYear,
                    holderName = cardData.holderName
                )
            )
            return TransactionRequest(
                merchantTransactionId = merchantTransactionId,
                merchantTransactionDate = merchantTransactionDate,
                fundingData = fundingData,
                amounts = amounts,
                addressVerification = addressVerification?.toAddressVerification(),
                transactionMethod = method,
                shopper = cardData.shopper,
                recurring = recurring,
                threeDSecureData = threeDSecureData
            )
        }
    }

    // Transaction Pipeline

    override fun mapTransactionResponse(response: BaseTransactionResponse): TransactionResult {
        // The safe cast leaves merchantResponse null for any other response type, so state,
        // provider code and state data code all stay null in the result for those.
        val merchantResponse = response as? MerchantTransactionResponse
        val state = merchantResponse?.state
        // Read before the when so that both the Error and the success paths of a merchant response
        // report the same codes in the TransactionResult.
        val providerResponseCode = merchantResponse?.getProviderResponseCode()
        val processorResponseCode = merchantResponse?.stateData?.code

        // FailedTransactionResponse is matched first, so the merchant branch is reached only for
        // responses that did not match it.
        val submitResult: com.melnetor.checkout.models.SubmitResult =
            when (response) {
                is FailedTransactionResponse -> {
                    // The failed response is turned into a failure result by the factory, and the
                    // state fields read above stay null for it.
                    FailedSubmitResultFactory.fromFailedTransactionResponse(response)
                }

                is MerchantTransactionResponse -> {
                    // An "Error" state inside a merchant response becomes a failure with status
                    // 200. Missing code and message fall back to "UNKNOWN_ERROR" and a generic
                    // text, and details stays null when there is no message.
                    if (response.state == "Error") {
                        FailedSubmitResultFactory.fromMerchantErrorState(
                            errorCode = response.stateData?.code ?: "UNKNOWN_ERROR",
                            errorReason = response.stateData?.message
                                ?: "Transaction failed with error state",
                            correlationId = response.correlationId,
                            httpStatusCode = 200,
                            details = response.stateData?.message?.let { listOf(it) },
                        )
                    } else {
                        // Any state other than "Error", including a null state, is treated as a
                        // submitted transaction and reports both transaction IDs from the
                        // response.
                        MerchantSubmitResult(
                            merchantTransactionId = response.merchantTransactionId,
                            systemTransactionId = response.systemTransactionId,
                        )
                    }
                }

                else -> {
                    // Fallback for unknown response types
                    MerchantSubmitResult(
                        merchantTransactionId = "",
                        systemTransactionId = ""
                    )
                }
            }
        // The submit result is paired with the raw state and the two codes, so callers get both
        // the success or failure classification and the gateway's own status values.
        return TransactionResult(
            submitResult = submitResult,
            transactionState = state,
            providerResponseCode = providerResponseCode,
            stateDataCode = processorResponseCode
        )
    }
}

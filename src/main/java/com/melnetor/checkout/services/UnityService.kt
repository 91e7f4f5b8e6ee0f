/*
 * Maps each SDK operation onto one or more requests through the shared httpService, using relative
 * paths, and returns NetworkResult values. Many methods check their inputs first and return a
 * NetworkResult.Error with a local code before any request is sent, so the first failing check
 * decides the result. Several methods turn backend errors into a Success that wraps a
 * failed-response object and leave only errors with code SDK0500 as real errors, so callers must
 * look at both the result type and the payload. Some flows chain calls: preInitiateAuthentication
 * tokenises a card and then pre-initiates, initiateAuthentication fills in fixed data and
 * delegates, and processTransaction checks the merchant-setup flag before it collects device data.
 * initialise writes the session ID into httpService, and the ownerType and ownerId given to the
 * constructor feed the overloads that take no owner.
 */
package com.melnetor.checkout.services

import com.melnetor.checkout.analytics.UnityAnalyticsEvent
import com.melnetor.checkout.checkoutdropin.types.AuthorisationEvaluationResponse
import com.melnetor.checkout.checkoutdropin.types.CheckoutDropInConfigResponse
import com.melnetor.checkout.checkoutdropin.types.UpdateSessionDetailsRequest
import com.melnetor.checkout.config.EnvironmentConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.services.kount.KountService
import com.melnetor.checkout.services.kount.RiskScreeningRequestData
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentialsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponse
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccountsResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserRequest
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayConfirmUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserRequest
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponse
import com.melnetor.checkout.services.models.aeropay.AeropayGetUserResponseFailed
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponse
import com.melnetor.checkout.services.models.aeropay.AeropayLinkAccountResponseFailed
import com.melnetor.checkout.services.models.authentication.AmountBody
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyApiResponse
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyRequest
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyResponse
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyResponseFailed
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyResponseSuccess
import com.melnetor.checkout.services.models.authentication.BrowserData
import com.melnetor.checkout.services.models.authentication.BrowserDataBody
import com.melnetor.checkout.services.models.authentication.CardBody
import com.melnetor.checkout.services.models.authentication.InitiateAuthenticationData
import com.melnetor.checkout.services.models.authentication.InitiateAuthenticationRequestBody
import com.melnetor.checkout.services.models.authentication.PreInitiateAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateAuthenticationRequestBody
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.binrangelookup.BinRangeLookupRequest
import com.melnetor.checkout.services.models.binrangelookup.BinRangeLookupResponse
import com.melnetor.checkout.services.models.cardtoken.CardData
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.models.cardtoken.CustomerConsentData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponse
import com.melnetor.checkout.services.models.cardtoken.TokenVaultRequest
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenRequestBody
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.models.googlepay.DecryptAndTokenVaultCustomerConsent
import com.melnetor.checkout.services.models.googlepay.DecryptAndTokenVaultData
import com.melnetor.checkout.services.models.googlepay.DecryptAndTokenVaultRequest
import com.melnetor.checkout.services.models.googlepay.GooglePayDecryptAndTokenVaultApiResponse
import com.melnetor.checkout.services.models.merchant.MerchantActiveService
import com.melnetor.checkout.services.models.merchant.MerchantSetupResponse
import com.melnetor.checkout.services.models.payout.CreatePayoutUserInfoRequest
import com.melnetor.checkout.services.models.payout.CreatePayoutUserInfoResponse
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.models.payout.PayoutTransactionResponse
import com.melnetor.checkout.services.models.paypal.PaypalUserIdTokenResponse
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionResponse
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionRequest
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponse
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponseFailed
import com.melnetor.checkout.services.models.paze.PazeCreateSessionRequest
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponse
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseFailed
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenRequest
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponse
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseFailed
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseSuccess
import com.melnetor.checkout.services.models.transaction.TransactionData
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.FailedTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.InitiateAuthenticationResponse
import com.melnetor.checkout.services.models.transaction.responses.MerchantTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.network.HttpService
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.network.constants.ApiConstants
import com.melnetor.checkout.utils.ExpiryDateUtil
import regex.RegexReplacer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * HTTP client for the Unity Checkout backend.
 */
internal class UnityService(
    private val httpService: HttpService,
    environment: Environment = Environment.TEST,
    private val ownerType: String,
    private val ownerId: String
) : IUnityService {
    /**
     * The device-data service is fetched from DependencyProvider only on first access, so it is
     * created only when processTransaction reaches device collection.
     */
    private val kountService: KountService by lazy {
        DependencyProvider.provideKountService()
    }

    init {
        // Base URL lookup for the environment; the result is not kept
        EnvironmentConfig.getBaseUrl(environment)
    }

    /**
     * A null sessionId leaves httpService with whatever session ID it already holds. A non-null
     * one replaces it for every later request made through the same httpService.
     */
    override fun initialise(sessionId: String?) {
        sessionId?.let { httpService.updateSessionId(it) }
    }

    /**
     * Adapts the two-argument listener to the one-argument retry callback of httpService, so retry
     * attempt n is reported as callback(0, n). Passing null clears the listener by handing null to
     * httpService.
     */
    internal fun registerRetryListener(listener: ((Int, Int) -> Unit)?) {
        httpService.setOnRetryAttemptListener(
            listener?.let { callback ->
                { attempt -> callback(0, attempt) }
            }
        )
    }

    /**
     * Processes a payment transaction through the Unity Backend.
     * When Kount is enabled, the Kount device session ID is attached as risk screening data.
     */
    override suspend fun processTransaction(
        transactionRequest: TransactionRequest
    ): NetworkResult<BaseTransactionResponse> {
        // Get SDK config from DependencyProvider
        val sdkConfig = DependencyProvider.provideSdkConfig()

        // Start from the request without risk screening data
        var finalRequest = transactionRequest.copy(riskScreeningData = null)

        // Only proceed with Kount risk screening if enabled in config AND enabled in merchant setup
        if (!sdkConfig.kountDisabled) {
            // Check if Kount is enabled in merchant setup
            val isKountEnabledResult = isKountEnabled()
            // A merchant-setup error counts as disabled, so the transaction is still sent, only
            // without device data.
            val isKountEnabled = when (isKountEnabledResult) {
                is NetworkResult.Success -> isKountEnabledResult.data
                is NetworkResult.Error -> false
            }
            
            // finalRequest starts with riskScreeningData cleared. Caller-supplied screening data
            // therefore reaches the backend only through the copy below. When the config flag
            // turns screening off, the merchant flag is false, or collection throws, the request
            // is sent without any screening data.
            if (isKountEnabled) {
                // Collect device information using Kount
                try {
                    // initialize must run before collectForSession, and both must run before
                    // getDeviceSessionId, because the session ID read below comes from this
                    // collection.
                    kountService.initialize()
                    kountService.collectForSession()

                    // The copy is built from the original transactionRequest, not from
                    // finalRequest. Existing screening data gets the device session ID through
                    // withDeviceSessionId. When the caller sent none, a new
                    // RiskScreeningRequestData holding only that ID is created.
                    finalRequest = transactionRequest.copy(
                        riskScreeningData = transactionRequest.riskScreeningData?.withDeviceSessionId(
                            kountService.getDeviceSessionId()
                        ) ?: RiskScreeningRequestData(deviceSessionId = kountService.getDeviceSessionId())
                    )
                } catch (_: Exception) {
                    // If collection fails, proceed without risk screening data
                }
            }
        }

        // Make the backend API call
        val result =
            httpService.post("transactions", finalRequest, MerchantTransactionResponse::class.java)

        return when (result) {
            is NetworkResult.Success -> {
                result
            }

            is NetworkResult.Error -> {
                // Only errors with code SDK0500 stay a NetworkResult.Error. Every other error
                // becomes a Success carrying a FailedTransactionResponse, so callers receive
                // rejected transactions as data.
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    // Missing fields get defaults: a null errorCode or correlationId becomes "", a
                    // null message becomes "Transaction failed", and null entries in details are
                    // dropped. For example, an error with only statusCode 400 yields state
                    // "Failed", errorReason "Transaction failed", httpStatusCode 400 and an empty
                    // details list.
                    NetworkResult.Success(
                        FailedTransactionResponse(
                            state = "Failed",
                            errorCode = result.errorCode ?: "",
                            errorReason = result.errorMessage ?: "Transaction failed",
                            correlationId = result.correlationId ?: "",
                            httpStatusCode = result.statusCode,
                            details = result.details?.filterNotNull() ?: emptyList()
                        )
                    )
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: email, screen width, screen height, language, accept header, IP
     * address, country code. The first failure returns its own SDK code without sending anything.
     * If every check passes, the browser data is copied into BrowserDataBody, with timeZone sent
     * as timeZoneOffsetInMinutes, and the body is sent by PUT.
     */
    override suspend fun initiateIntegratedAuthentication(
        authenticationId: String,
        browserData: BrowserData,
        data: InitiateAuthenticationData
    ): NetworkResult<InitiateAuthenticationResponse> {
        // Validate SDK-specific parameters
        data.shopper?.email?.let { email ->
            if (!com.melnetor.checkout.validators.CardValidator.isValidEmail(email)) {
                // An absent shopper or email skips this check. A present email that fails returns
                // SDK0417 before any browser field is checked.
                return NetworkResult.Error("SDK0417", "Invalid email")
            }
        }
        if (!com.melnetor.checkout.validators.CardValidator.isValidScreenWidth(browserData.screenWidth)) {
            return NetworkResult.Error("SDK0416", "Invalid screen width")
        }
        if (!com.melnetor.checkout.validators.CardValidator.isValidScreenHeight(browserData.screenHeight)) {
            return NetworkResult.Error("SDK0415", "Invalid screen height")
        }
        if (!com.melnetor.checkout.validators.CardValidator.isValidLanguage(browserData.language)) {
            return NetworkResult.Error("SDK0414", "Invalid language")
        }
        if (!com.melnetor.checkout.validators.CardValidator.isValidAcceptHeader(browserData.acceptHeader)) {
            return NetworkResult.Error("SDK0413", "Accept header is empty")
        }
        if (!com.melnetor.checkout.validators.CardValidator.isValidIpAddress(browserData.ipAddress)) {
            return NetworkResult.Error("SDK0420", "Invalid IP address")
        }
        // The country code is checked last, after all browser fields. With both a bad IP address
        // and a bad country code, SDK0420 is the one reported.
        if (!com.melnetor.checkout.validators.CardValidator.isValidCountryNumericCode(data.merchantCountryNumericCode)) {
            return NetworkResult.Error("SDK0409", "Invalid country numeric code")
        }

        // Map browser data to BrowserDataBody
        val browserDataBody = BrowserDataBody(
            screenWidth = browserData.screenWidth,
            screenHeight = browserData.screenHeight,
            colorDepth = browserData.colorDepth,
            language = browserData.language,
            timeZoneOffsetInMinutes = browserData.timeZone,
            acceptHeader = browserData.acceptHeader,
            javaEnabled = browserData.javaEnabled,
            javaScriptEnabled = browserData.javaScriptEnabled,
            userAgent = browserData.userAgent,
            ipAddress = browserData.ipAddress
        )

        // Every field of data goes into the body as given, including the nullable shopper,
        // recurring and address parts, together with the mapped browser data.
        val request = InitiateAuthenticationRequestBody(
            merchantCountryNumericCode = data.merchantCountryNumericCode,
            merchantLegalName = data.merchantLegalName,
            challengeWindowSize = data.challengeWindowSize,
            requestorChallengeIndicator = data.requestorChallengeIndicator,
            challengeCallbackUrl = data.challengeCallbackUrl,
            browserData = browserDataBody,
            shopper = data.shopper,
            fingerprintNotification = data.fingerprintNotification,
            recurring = data.recurring,
            billingAddress = data.billingAddress,
            shippingAddress = data.shippingAddress
        )

        // The path is built from authenticationId. The response is returned without reshaping, so
        // backend errors stay errors here, unlike in processTransaction.
        return httpService.put(
            ApiConstants.Paths.browserAuthenticationPath(authenticationId),
            request,
            InitiateAuthenticationResponse::class.java
        )
    }

    /**
     * Builds InitiateAuthenticationData from fixed merchant, challenge and callback values with no
     * shopper, recurring or address data, so only browserData varies between calls. All validation
     * and the request itself happen in initiateIntegratedAuthentication.
     */
    override suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData
    ): NetworkResult<InitiateAuthenticationResponse> {
        // Set fixed values internally and delegate to the full integrated authentication
        val integratedData = InitiateAuthenticationData(
            merchantCountryNumericCode = "840",
            merchantLegalName = "Merchant",
            challengeWindowSize = "05",
            requestorChallengeIndicator = "01",
            challengeCallbackUrl = "https://sdk-callback.melnetor.com/android-app",
            shopper = null,
            fingerprintNotification = null,
            recurring = null,
            billingAddress = null,
            shippingAddress = null
        )

        return initiateIntegratedAuthentication(authenticationId, browserData, integratedData)
    }

    /**
     * Only the callback URL and the currency are checked locally; a blank value returns SDK0401 or
     * SDK0400 before anything is sent. The card is identified by exactly one token, chosen below,
     * and the body is sent by POST to the integrated-authentication collection path.
     */
    override suspend fun preInitiateIntegratedAuthentication(
        transactionData: TransactionData,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        fingerprintCallbackUrl: String,
        data: PreInitiateAuthenticationData
    ): NetworkResult<PreInitiateAuthenticationResponse> {
        // Validate SDK-specific parameters first
        if (fingerprintCallbackUrl.isBlank()) {
            return NetworkResult.Error("SDK0401", "Fingerprint callback URL is empty")
        }
        // Only blankness is checked, so any non-blank currency goes to the backend as given.
        if (transactionData.currency.isBlank()) {
            return NetworkResult.Error("SDK0400", "Invalid currency code")
        }

        val amountBody = AmountBody(
            transactionValue = transactionData.amount,
            currencyCode = transactionData.currency
        )
        // The elvis operator binds tighter than the comparison, so the test reads (length or 0) >
        // 0. A scheme token wins whenever it is non-empty. A null or "" scheme token falls back to
        // the gateway token, which must then be non-null. Example: schemeTokenId "" with
        // gatewayTokenId "g1" gives CardBody.withGatewayToken("g1").
        val cardBody = if (schemeTokenId?.length ?: 0 > 0) {
            CardBody.withSchemeToken(schemeTokenId!!)
        } else {
            CardBody.withGatewayToken(gatewayTokenId!!)
        }

        // providerId, requestorAuthenticationIndicator and intent come from data. The callback URL
        // comes from the separate parameter that was checked above.
        val request = PreInitiateAuthenticationRequestBody(
            amount = amountBody,
            fingerprintCallbackUrl = fingerprintCallbackUrl,
            card = cardBody,
            providerId = data.providerId,
            requestorAuthenticationIndicator = data.requestorAuthenticationIndicator,
            intent = data.intent
        )

        return httpService.post(
            "threedsecure/integrated/authentications",
            request,
            PreInitiateAuthenticationResponse::class.java
        )
    }

    /**
     * Tokenises the card first and pre-initiates only afterwards, so a failed tokenisation ends
     * the flow before any authentication request. Consent is recorded as given at the current
     * time, with the browser IP address, or "" when browserData is null.
     */
    override suspend fun preInitiateAuthentication(
        cardData: CardComponentData,
        addressVerification: com.melnetor.checkout.models.AddressVerification?,
        browserData: BrowserData?
    ): NetworkResult<PreInitiateAuthenticationResponse> {
        // Generate current ISO 8601 timestamp
        val dateTimeCreated = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Date())

        val customerConsentData = CustomerConsentData(
            hasCustomerConsent = true,
            dateTimeConsented = dateTimeCreated,
            ipAddress = browserData?.ipAddress ?: ""
        )
        // Then tokenize the card
        val tokenResult = tokenizeCard(
            ownerType = ownerType,
            ownerId = ownerId,
            cardComponentData = cardData.let {
                // Copies the UI card model into the service-layer model field by field through
                // string templates. tokenizeCard then picks the expiry form and the effective CVC
                // from that model.
                com.melnetor.checkout.services.models.CardComponentData(
                    number = "${it.number}",
                    expiryDate = "${it.expiryDate}",
                    expiryMonth = "${it.expiryMonth}",
                    expiryYear = "${it.expiryYear}",
                    cvc = "${it.cvc}",
                    holderName = "${it.holderName}"
                )
            },
            customerConsentData = customerConsentData
        )
        // Any tokenisation error ends the flow here; the integrated pre-initiation below runs only
        // after a Success.
        if (tokenResult is NetworkResult.Error) {
            // Return the tokenisation failure as-is
            return tokenResult
        }

        // Extract the gateway token ID from the tokenisation result
        val tokenData = (tokenResult as NetworkResult.Success).data as CardTokenisationResult.Success
        // The gateway token ID from the tokenisation payload identifies the card in the
        // pre-initiation request.
        val gatewayTokenId = tokenData.gatewayTokenId

        // A fixed amount and currency are sent here, independent of cardData. The non-blank "USD"
        // also passes the currency check in preInitiateIntegratedAuthentication.
        val transactionData = TransactionData(
            amount = 0.01,
            currency = "USD",
        )

        // The call below passes schemeTokenId as "". Its length 0 makes
        // preInitiateIntegratedAuthentication choose CardBody.withGatewayToken with the token just
        // created. The fixed callback URL passes the non-blank check there.
        val data = PreInitiateAuthenticationData(
            fingerprintCallbackUrl = "https://pxp.io",
            providerId = "default"
        )

        // Then call preInitiateIntegratedAuthentication
        return preInitiateIntegratedAuthentication(
            transactionData = transactionData,
            gatewayTokenId = gatewayTokenId,
            schemeTokenId = "",
            fingerprintCallbackUrl = "https://pxp.io",
            data = data
        )
    }

    /**
     * Fetches the stored tokens for the owner and shopper, with panType handed to the path
     * builder. Entries without a usable expiry are removed before the result is returned.
     */
    override suspend fun retrieveCardTokens(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        panType: String?
    ): NetworkResult<RetrieveCardTokensResponse> {
        val url = ApiConstants.Paths.retrieveCardTokensPath(
            ownerType = ownerType,
            ownerId = ownerId,
            shopperId = shopperId,
            panType = panType
        )

        return when (val result = httpService.get(url, RetrieveCardTokensResponse::class.java)) {
            is NetworkResult.Success -> {
                val response = result.data
                // Only the Success variant is filtered; any other response variant is returned as
                // a Success unchanged.
                if (response is RetrieveCardTokensResponse.Success) {
                    // A token is kept only when both cardExpiryMonth and cardExpiryYear are
                    // non-null and non-empty, so a token with month "12" and a null year is
                    // dropped. The same rule is applied to the scheme tokens below.
                    val filteredGatewayTokens = response.gatewayTokens.filter {
                        !it.cardExpiryMonth.isNullOrEmpty() && !it.cardExpiryYear.isNullOrEmpty()
                    }
                    val filteredSchemeTokens = response.schemeTokens.filter {
                        !it.cardExpiryMonth.isNullOrEmpty() && !it.cardExpiryYear.isNullOrEmpty()
                    }
                    NetworkResult.Success(
                        response.copy(
                            gatewayTokens = filteredGatewayTokens,
                            schemeTokens = filteredSchemeTokens
                        )
                    )
                } else {
                    NetworkResult.Success(response)
                }
            }
            is NetworkResult.Error -> {
                result
            }
        }
    }

    /**
     * Every whitespace character is removed from the card number first, so "1234 5678" becomes
     * "12345678". A TokenVaultRequest is then built from the cleaned fields and sent by POST to
     * the owner's path. The backend result, success or error, is returned as is.
     */
    override suspend fun tokenizeCard(
        ownerType: String,
        ownerId: String,
        cardComponentData: com.melnetor.checkout.services.models.CardComponentData,
        customerConsentData: CustomerConsentData?
    ): NetworkResult<CardTokenisationResult> {
        // Remove all whitespace from card number
        val cleanCardNumber = RegexReplacer.replaceRegex("\\s", cardComponentData.number, "")
        
        // Handle expiry date - separate month/year fields or a combined expiryDate
        val (expiryMonth, expiryYear) = when {
            // Check for separate month and year fields
            cardComponentData.expiryMonth.isNotEmpty() && cardComponentData.expiryYear.isNotEmpty() -> {
                // Separate month and year take precedence when both are non-empty. The combined
                // expiryDate is used only otherwise, and when neither is present both values are
                // sent as empty strings.
                val month = cardComponentData.expiryMonth
                // A two-character year gets the "20" prefix, so "30" becomes "2030". A year of any
                // other length is sent unchanged.
                val year = cardComponentData.expiryYear.let { y ->
                    if (y.length == 2) "20$y" else y
                }
                month to year
            }
            // Check for expiryDate
            cardComponentData.expiryDate.isNotEmpty() -> {
                // ExpiryDateUtil.parseExpiryDate supplies the month and year pair that is
                // destructured above.
                ExpiryDateUtil.parseExpiryDate(cardComponentData.expiryDate)
            }
            // No expiry data provided
            else -> {
                "" to ""
            }
        }
        
        // Use effective CVC and holder name
        val effectiveCvc = cardComponentData.getEffectiveCvc()
        // Both values come from the model's own effective-value methods, not from the raw cvc and
        // holderName fields.
        val effectiveHolderName = cardComponentData.getEffectiveHolderName()

        // Create the request body
        val request = TokenVaultRequest(
            card = CardData(
                primaryAccountNumber = cleanCardNumber,
                expiryMonth = expiryMonth,
                expiryYear = expiryYear,
                cardVerificationCode = effectiveCvc,
                holderName = effectiveHolderName
            ),
            customerConsent = customerConsentData
        )

        // Build URL
        val url = ApiConstants.Paths.tokenizeCardPath(ownerType, ownerId)

        // Make the API call
        return when (val result = httpService.post(url, request, CardTokenisationResult::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                result
            }
        }
    }

    /**
     * Stores a card token for this service's owner.
     * Converts the given CardComponentData to the service model before tokenisation.
     */
    override suspend fun tokenizeCard(
        cardComponentData: CardComponentData,
        customerConsentData: CustomerConsentData?
    ): NetworkResult<CardTokenisationResult> {
        // Convert CardComponentData to com.melnetor.checkout.services.models.CardComponentData
        val modelsCardComponentData = com.melnetor.checkout.services.models.CardComponentData(
            number = "${cardComponentData.number}",
            expiryDate = "${cardComponentData.expiryDate}",
            expiryMonth = "${cardComponentData.expiryMonth}",
            expiryYear = "${cardComponentData.expiryYear}",
            cvc = "${cardComponentData.cvc}",
            holderName = "${cardComponentData.holderName}"
        )
        // Uses the ownerType and ownerId given at construction, so every card tokenised through
        // this overload is stored under the service's own owner.
        return tokenizeCard(ownerType, ownerId, modelsCardComponentData, customerConsentData)
    }

    override suspend fun deleteCardToken(
        ownerType: String,
        ownerId: String,
        shopperId: String,
        cardType: String,
        tokenId: String
    ): NetworkResult<DeleteCardTokenResponse> {
        // The card type is matched case-insensitively and sent in lower case, so "GATEWAY" becomes
        // "gateway". Any other value returns INVALID_CARD_TYPE without a request.
        val normalizedCardType =
            when {
                cardType.equals("gateway", ignoreCase = true) -> "gateway"
                cardType.equals("scheme", ignoreCase = true) -> "scheme"
                else ->
                    return NetworkResult.Error(
                        "INVALID_CARD_TYPE",
                        "Card type must be either 'gateway' or 'scheme'"
                    )
            }

        val url =
            ApiConstants.Paths.deleteCardTokenPath(
                ownerType,
                ownerId,
                shopperId,
                normalizedCardType,
                tokenId
            )

        // Any Success body is replaced by the single DeleteCardTokenResponse.Success value, so the
        // response contents are not passed on. Errors are returned unchanged.
        return when (val result = httpService.delete(url, DeleteCardTokenResponse::class.java)) {
            is NetworkResult.Success -> NetworkResult.Success(DeleteCardTokenResponse.Success)
            is NetworkResult.Error -> {
                // Return the error as-is
                result
            }
        }
    }

    /**
     * Validates month, then year, then card type, and returns the first failure without a request.
     * If all three pass, the new expiry is sent by PUT to the path for the owner, card type and
     * token.
     */
    override suspend fun updateCardToken(
        ownerType: String,
        ownerId: String,
        cardType: String,
        tokenId: String,
        month: String,
        year: String
    ): NetworkResult<UpdateCardTokenResponse> {
        // Validate month (01-12)
        val monthInt = month.toIntOrNull()
        // The month must parse to a value from 1 to 12. "01" and "12" pass, while "0", "13" or
        // "ab" return INVALID_MONTH.
        if (monthInt == null || monthInt < 1 || monthInt > 12) {
            return NetworkResult.Error("INVALID_MONTH", "Invalid month value")
        }

        // Validate year (2 or 4 digits)
        val yearInt = year.toIntOrNull() ?: return NetworkResult.Error("INVALID_YEAR", "Invalid year value")
        // A four-digit year below 2000, such as "1999", fails. A two-character year must not be
        // negative, so "-1" fails. A non-numeric year has already been rejected above.
        if ((year.length == 4 && yearInt < 2000) || (year.length == 2 && yearInt < 0)) {
            return NetworkResult.Error("INVALID_YEAR", "Invalid year value")
        }

        // Normalize card type
        val normalizedCardType =
            when {
                // Same normalisation as in deleteCardToken, but it runs only after month and year
                // pass. A bad month is therefore reported even when cardType is also invalid.
                cardType.equals("gateway", ignoreCase = true) -> "gateway"
                cardType.equals("scheme", ignoreCase = true) -> "scheme"
                else ->
                    return NetworkResult.Error(
                        "INVALID_CARD_TYPE",
                        "Card type must be either 'gateway' or 'scheme'"
                    )
            }

        val url =
            ApiConstants.Paths.updateCardTokenPath(
                ownerType,
                ownerId,
                normalizedCardType,
                tokenId
            )

        // month and year are sent exactly as given, so "1" and "30" are neither padded nor
        // expanded, unlike the year handling in tokenizeCard.
        val request = UpdateCardTokenRequestBody(newCardExpiryMonth = month, newCardExpiryYear = year)

        return when (
            val result =
                httpService.put(
                    url,
                    request,
                    UpdateCardTokenResponse::class.java
                )
        ) {
            is NetworkResult.Success -> {
                val data = result.data
                // A Failure body is moved into a NetworkResult.Error carrying its code, reason,
                // correlation ID and details. Callers therefore see update failures as errors, not
                // as Success payloads.
                if (data is UpdateCardTokenResponse.Failure) {
                    NetworkResult.Error(
                        errorCode = data.errorCode,
                        errorMessage = data.errorReason,
                        correlationId = data.correlationId,
                        details = data.details
                    )
                } else {
                    result
                }
            }
            is NetworkResult.Error -> {
                result
            }
        }
    }

    /**
     * Gets 3DS authentication data from the Unity Backend.
     */
    override suspend fun get3dsAuthenticationById(
        authenticationId: String
    ): NetworkResult<ThreeDSAuthenticationData> {
        // The authentication ID is placed in the path as given. The payload is re-wrapped in a new
        // Success, and errors pass through unchanged.
        val path = "threedsecure/integrated/authentications/$authenticationId"
        return when (val result = httpService.get(path, ThreeDSAuthenticationData::class.java)) {
            is NetworkResult.Success -> {
                val responseData = result.data
                NetworkResult.Success(responseData)
            }
            is NetworkResult.Error -> {
                result
            }
        }
    }

    override fun submitAnalyticsEvent(event: UnityAnalyticsEvent) {
        // No-op
    }

    override suspend fun processPaypalTransaction(
        paypalTransactionRequest: PaypalTransactionRequest
    ): NetworkResult<PaypalTransactionResponse> {
        // This call and the payout call below both POST to the same transactions path as
        // processTransaction, but without device data or error reshaping, so backend errors stay
        // NetworkResult.Error.
        return httpService.post("transactions", paypalTransactionRequest, PaypalTransactionResponse::class.java)
    }

    override suspend fun processPayoutTransaction(
        payoutRequest: PayoutRequest,
    ): NetworkResult<PayoutTransactionResponse> {
        return httpService.post("transactions", payoutRequest, PayoutTransactionResponse::class.java)
    }

    /**
     * The response is read as an array and turned into a List. On error, a new Error is built from
     * errorCode and errorMessage only, so the original correlationId, details and statusCode are
     * not passed on.
     */
    override suspend fun getActiveServices(): NetworkResult<List<MerchantActiveService>> {
        val result = httpService.get(
            "merchant-setup-registry/active-services",
            Array<MerchantActiveService>::class.java
        )
        return when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.toList())
            is NetworkResult.Error -> NetworkResult.Error(
                errorCode = result.errorCode,
                errorMessage = result.errorMessage
            )
        }
    }

    /**
     * Never returns an error: a backend error and any thrown exception both give Success(false).
     * processTransaction treats that value as device collection switched off.
     */
    override suspend fun isKountEnabled(): NetworkResult<Boolean> {
        return try {
            val result = httpService.get("merchant-setup-registry/is-kount-enabled", Boolean::class.java)
            when (result) {
                is NetworkResult.Success -> NetworkResult.Success(result.data)
                is NetworkResult.Error -> NetworkResult.Success(false) // Default to false if API fails
            }
        } catch (_: Exception) {
            NetworkResult.Success(false) // Default to false if exception occurs
        }
    }
    
    /**
     * Returns the payload itself rather than a NetworkResult. An error result and a thrown
     * exception both give null, so null stands for every kind of failure.
     */
    override suspend fun binRangeLookup(primaryAccountNumber: String): BinRangeLookupResponse? {
        return try {
            val request = BinRangeLookupRequest(primaryAccountNumber = primaryAccountNumber)
            val result = httpService.post(
                "bin-recognition/bin-range-lookup",
                request,
                BinRangeLookupResponse::class.java
            )
            when (result) {
                is NetworkResult.Success -> result.data
                is NetworkResult.Error -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    override suspend fun getMerchantSetup(): NetworkResult<MerchantSetupResponse> {
        val result = httpService.get(
            "merchant-setup/merchant",
            MerchantSetupResponse::class.java
        )
        // As in getActiveServices, an error keeps only its code and message.
        return when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.data)
            is NetworkResult.Error -> NetworkResult.Error(
                errorCode = result.errorCode,
                errorMessage = result.errorMessage
            )
        }
    }

    /**
     * shopperId goes into the path through the path builder. Success data is re-wrapped, and
     * errors are returned unchanged.
     */
    override suspend fun getPaypalUserIdToken(shopperId: String): NetworkResult<PaypalUserIdTokenResponse> {
        val url = ApiConstants.Paths.getPaypalUserIdTokenPath(shopperId)
        return when (val result = httpService.get(url, PaypalUserIdTokenResponse::class.java)) {
            is NetworkResult.Success -> {
                NetworkResult.Success(result.data)
            }
            is NetworkResult.Error -> {
                result
            }
        }
    }

    override suspend fun createPayoutUserInfo(
        request: CreatePayoutUserInfoRequest
    ): NetworkResult<CreatePayoutUserInfoResponse> {
        val url = ApiConstants.Paths.getPayoutUserInfoPath()
        return when (val result = httpService.post(url, request, CreatePayoutUserInfoResponse::class.java)) {
            is NetworkResult.Success -> {
                val response = result.data
                // A successful response whose uniqueId is blank is turned into Error PO01, so a
                // Success from this method always carries a non-blank uniqueId.
                if (response.uniqueId.isBlank()) {
                    NetworkResult.Error(
                        errorCode = "PO01",
                        errorMessage = "Invalid response: uniqueId is empty"
                    )
                } else {
                    result
                }
            }
            is NetworkResult.Error -> {
                result
            }
        }
    }

    /**
     * Follows one pattern shared with the five user, credential, account, link and confirm methods
     * below. Success passes through, an error with code SDK0500 stays an error, and every other
     * error becomes a Success wrapping the method's own failed-response type, with code, message,
     * correlation ID and details with nulls removed.
     */
    override suspend fun createAeropayUser(
        request: AeropayCreateUserRequest
    ): NetworkResult<AeropayCreateUserResponse> {
        return when (val result = httpService.post("paybybanks/aeropay/users", request, AeropayCreateUserResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        AeropayCreateUserResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    /**
     * A GET on the user resource for userId, with the same error handling as the create-user call
     * above.
     */
    override suspend fun getAeropayUser(userId: String): NetworkResult<AeropayGetUserResponse> {
        val url = "paybybanks/aeropay/users/$userId"
        return when (val result = httpService.get(url, AeropayGetUserResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        AeropayGetUserResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    /**
     * Reads the aggregator credentials under the same userId path; the error rule matches the
     * create-user call.
     */
    override suspend fun getAeropayAggregatorCredentials(userId: String): NetworkResult<AeropayAggregatorCredentialsResponse> {
        val url = "paybybanks/aeropay/users/$userId/aggregator-credentials"
        return when (val result = httpService.get(url, AeropayAggregatorCredentialsResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        AeropayAggregatorCredentialsResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    /**
     * Lists the bank accounts under the user's path, with the same error rule.
     */
    override suspend fun getAeropayBankAccounts(userId: String): NetworkResult<AeropayBankAccountsResponse> {
        val url = "paybybanks/aeropay/users/$userId/bank-accounts"
        return when (val result = httpService.get(url, AeropayBankAccountsResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        AeropayBankAccountsResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    override suspend fun linkAeropayAccount(
        userId: String,
        connectionId: String
    ): NetworkResult<AeropayLinkAccountResponse> {
        val url = "paybybanks/aeropay/users/$userId/link-account"
        // The body is a plain map whose only entry is connectionId.
        val requestBody = mapOf("connectionId" to connectionId)
        return when (val result = httpService.post(url, requestBody, AeropayLinkAccountResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        AeropayLinkAccountResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    override suspend fun confirmAeropayUser(
        userId: String,
        code: String
    ): NetworkResult<AeropayConfirmUserResponse> {
        val url = "paybybanks/aeropay/users/$userId/confirm"
        // The confirmation code is wrapped in its request type and sent by POST to the user's
        // confirm path.
        val requestBody = AeropayConfirmUserRequest(code = code)
        return when (val result = httpService.post(url, requestBody, AeropayConfirmUserResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        AeropayConfirmUserResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    /**
     * This session-create call and the session-complete call below follow the same error rule:
     * SDK0500 stays an error, and any other error becomes a Success holding the failed-response
     * type.
     */
    override suspend fun createPazeSession(
        request: PazeCreateSessionRequest
    ): NetworkResult<PazeCreateSessionResponse> {
        return when (val result = httpService.post("paze/create-session", request, PazeCreateSessionResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        PazeCreateSessionResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    override suspend fun completePazeSession(
        request: PazeCompleteSessionRequest
    ): NetworkResult<PazeCompleteSessionResponse> {
        return when (val result = httpService.post("paze/complete-session", request, PazeCompleteSessionResponse::class.java)) {
            is NetworkResult.Success -> {
                result
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        PazeCompleteSessionResponseFailed(
                            errorCode = result.errorCode,
                            errorReason = result.errorMessage,
                            correlationId = result.correlationId,
                            details = result.details?.filterNotNull()
                        )
                    )
                }
            }
        }
    }

    override suspend fun decryptPazeToken(
        request: PazeDecryptTokenRequest
    ): NetworkResult<PazeDecryptTokenResponse> {
        // The body is read as the success type and re-wrapped under the wider response type. On
        // error, unlike the create and complete calls, a null code, message or correlation ID
        // becomes "", and details default to an empty list without null entries being removed.
        return when (val result = httpService.post("paze/decrypt-token", request, PazeDecryptTokenResponseSuccess::class.java)) {
            is NetworkResult.Success -> {
                NetworkResult.Success(result.data)
            }
            is NetworkResult.Error -> {
                if (result.errorCode == "SDK0500") {
                    result
                } else {
                    NetworkResult.Success(
                        PazeDecryptTokenResponseFailed(
                            correlationId = result.correlationId ?: "",
                            details = result.details ?: emptyList(),
                            errorCode = result.errorCode ?: "",
                            errorReason = result.errorMessage ?: ""
                        )
                    )
                }
            }
        }
    }

    /**
     * Sends the token IDs by PATCH to the strategy path for the authentication ID. Only
     * proceedAuthentication, scaExemption and requestorChallengeIndicator are copied into the
     * success type.
     */
    override suspend fun getUnityAuthenticationStrategy(
        authenticationId: String?,
        gatewayTokenId: String?,
        schemeTokenId: String?
    ): NetworkResult<AuthenticationStrategyResponse> {
        // A null authenticationId is replaced by the fixed identifier, so the path can always be
        // built.
        val effectiveAuthenticationId = authenticationId ?: "00000000-0000-0000-0000-000000000000"
        val request = AuthenticationStrategyRequest(
            gatewayTokenId = gatewayTokenId,
            schemeTokenId = schemeTokenId
        )
        val url = ApiConstants.Paths.getUnityAuthenticationStrategyPath(effectiveAuthenticationId)
        return when (val result = httpService.patch(
            url,
            request,
            AuthenticationStrategyApiResponse::class.java
        )) {
            is NetworkResult.Success -> {
                val apiResponse = result.data
                NetworkResult.Success(
                    AuthenticationStrategyResponseSuccess(
                        proceedAuthentication = apiResponse.proceedAuthentication,
                        scaExemption = apiResponse.scaExemption,
                        requestorChallengeIndicator = apiResponse.requestorChallengeIndicator
                    )
                )
            }
            is NetworkResult.Error -> {
                // Every error, SDK0500 included, becomes a Success holding
                // AuthenticationStrategyResponseFailed, so this method never returns
                // NetworkResult.Error. Missing fields default to "" or an empty list, and a null
                // message becomes a fixed reason.
                NetworkResult.Success(
                    AuthenticationStrategyResponseFailed(
                        correlationId = result.correlationId ?: "",
                        details = result.details ?: emptyList(),
                        errorCode = result.errorCode ?: "",
                        errorReason = result.errorMessage ?: "Authentication strategy evaluation failed"
                    )
                )
            }
        }
    }

    override suspend fun getCheckoutDropInConfig(
        shopperId: String?
    ): NetworkResult<CheckoutDropInConfigResponse> {
        val basePath = "checkout-dropin/configurations"
        // A non-null shopperId is added as the shopperId query parameter; a null one gives the
        // bare configurations path.
        val path = if (shopperId != null) {
            "$basePath?shopperId=$shopperId"
        } else basePath
        return httpService.get(path, CheckoutDropInConfigResponse::class.java)
    }

    override suspend fun getCheckoutDropInAuthorisationEvaluation(
        authenticationId: String
    ): NetworkResult<AuthorisationEvaluationResponse> {
        val path = "checkout-dropin/$authenticationId/authorisation-evaluation"
        // Sends a PATCH with a null body, and the result comes straight from httpService.
        return httpService.patch(path, null, AuthorisationEvaluationResponse::class.java)
    }

    override suspend fun updateSessionData(
        sessionId: String,
        sessionData: UpdateSessionDetailsRequest
    ): NetworkResult<Boolean> {
        val path = "session-details/$sessionId"
        // The response body is read as a String but never used. Any Success maps to true and any
        // error to Success(false), so callers learn only whether the update worked.
        return when (val result = httpService.patch(path, sessionData, String::class.java)) {
            is NetworkResult.Success -> NetworkResult.Success(true)
            is NetworkResult.Error -> NetworkResult.Success(false)
        }
    }

    override suspend fun downloadFont(fontName: String): NetworkResult<ByteArray> {
        val path = "checkout-dropin/fonts/$fontName"
        // Returns the raw font bytes from httpService.getBytes for the font name placed in the
        // path.
        return httpService.getBytes(path)
    }

    /**
     * Sends the wallet token, with optional consent, to the owner's decrypt-and-vault path. Unlike
     * the tokenising overload above, this method takes the owner explicitly.
     */
    suspend fun decryptAndTokenVaultGooglePay(
        ownerType: String,
        ownerId: String,
        token: String,
        customerConsentData: DecryptAndTokenVaultCustomerConsent? = null
    ): NetworkResult<DecryptAndTokenVaultData> {
        val request = DecryptAndTokenVaultRequest(
            token = token,
            customerConsent = customerConsentData
        )
        
        val url = ApiConstants.Paths.googlePayDecryptAndTokenVaultPath(ownerType, ownerId)
        
        return when (val result = httpService.post(url, request, GooglePayDecryptAndTokenVaultApiResponse::class.java)) {
            is NetworkResult.Success -> {
                val apiResponse = result.data
                // A successful response without a gatewayTokenId becomes Error UNEXPECTED_ERROR. A
                // Success here therefore always holds a non-null gatewayTokenId, along with the
                // other copied card fields.
                if (apiResponse.gatewayTokenId == null) {
                    NetworkResult.Error(errorCode = "UNEXPECTED_ERROR", errorMessage = "An unexpected error occurred")
                } else {
                    NetworkResult.Success(DecryptAndTokenVaultData(
                    gatewayTokenId = apiResponse.gatewayTokenId,
                    primaryAccountNumberType = apiResponse.primaryAccountNumberType,
                    cryptogram = apiResponse.cryptogram,
                    eciIndicator = apiResponse.eciIndicator,
                    maskedPrimaryAccountNumber = apiResponse.maskedPrimaryAccountNumber,
                    fundingSource = apiResponse.fundingSource,
                    ownerType = apiResponse.ownerType,
                    issuerName = apiResponse.issuerName,
                    issuerCountryCode = apiResponse.issuerCountryCode,
                    cardScheme = apiResponse.cardScheme
                ))
                }
            }
            is NetworkResult.Error -> {
                result
            }
        }
    }
}

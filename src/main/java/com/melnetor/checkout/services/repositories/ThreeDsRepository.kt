/*
 * Bridges the checkout's 3DS steps to UnityService. It builds request models from caller data and
 * the SDK configuration, calls the service on the IO dispatcher, and converts the service results
 * into the SDK's response and result types. Initiate takes an authentication id of the kind the
 * pre-initiate response carries, and getAuthenticationStatus polls by id until a terminal state is
 * seen. Optional inputs arrive in a loosely typed additionalData map that is read by key with safe
 * casts, so a missing key and a value of the wrong type both end up as the same default or null.
 * The companion's extension functions convert results of any runtime type: the ready model, the
 * service model, a Map or anything else.
 */
package com.melnetor.checkout.services.repositories

import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.threeds.BrowserData
import com.melnetor.checkout.models.threeds.InitiateAuthenticationResponse
import com.melnetor.checkout.models.threeds.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.ThreeDsAuthenticationResult
import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.exceptions.validation.InitiateAuthenticationException
import com.melnetor.checkout.services.models.authentication.InitiateAuthenticationData
import com.melnetor.checkout.services.models.authentication.InitiateAuthenticationRequest
import com.melnetor.checkout.services.models.authentication.PreInitiateAuthenticationData
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.authentication.data.BillingAddress
import com.melnetor.checkout.services.models.authentication.data.RecurringData
import com.melnetor.checkout.services.models.authentication.data.ShippingAddress
import com.melnetor.checkout.services.models.authentication.data.ShopperData
import com.melnetor.checkout.services.models.transaction.ApplicableExemptionsType
import com.melnetor.checkout.services.models.transaction.TransactionData
import com.melnetor.checkout.services.network.NetworkResult
import app.threeds.auth.InitiateRequestData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Holds no mutable state of its own. Its shared values are the companion constants and the one
 * date formatter, and every network call goes through the injected unityService.
 */
internal class ThreeDsRepository(
    private val unityService: UnityService
) : IThreeDsRepository {

    /**
     * Overload for callers that pass optional values as a map: providerId and
     * requestorAuthenticationIndicator are read from additionalData, and the card intent comes
     * from the SDK config.
     */
    override suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        callbackUrl: String?,
        additionalData: Map<String, Any>?
    ): NetworkResult<PreInitiateAuthenticationResponse> = withContext(Dispatchers.IO) {
        // Any exception in building the data or calling the service, including one from
        // DependencyProvider.provideSdkConfig, is turned into an Error result rather than thrown.
        try {
            // A null callbackUrl is replaced here, so the data passed on always holds a callback
            // URL.
            val authData = createPreInitiateAuthData(callbackUrl ?: DEFAULT_CALLBACK_URL, additionalData)

            // Call Unity service
            val result = unityService.preInitiateIntegratedAuthentication(
                transactionData = TransactionData(amount = amount, currency = currencyCode),
                gatewayTokenId = gatewayTokenId,
                schemeTokenId = schemeTokenId,
                fingerprintCallbackUrl = authData.fingerprintCallbackUrl ?: DEFAULT_CALLBACK_URL,
                data = authData
            )

            // Transform result
            return@withContext processPreInitiateResult(result, currencyCode)
        } catch (e: Exception) {
            // The caller gets an Error with code "exception" and the exception's message.
            return@withContext handleGenericError(e, "preInitiateAuthentication")
        }
    }

    /**
     * Typed overload: same service call and result handling as the map overload, but the provider
     * id and indicator come from a PreInitiateIntegratedAuthenticationData object.
     */
    override suspend fun preInitiateAuthentication(
        amount: Double,
        currencyCode: String,
        gatewayTokenId: String?,
        schemeTokenId: String?,
        callbackUrl: String?,
        authData: PreInitiateIntegratedAuthenticationData
    ): NetworkResult<PreInitiateAuthenticationResponse> = withContext(Dispatchers.IO) {
        // As in the map overload, any failure becomes an Error result instead of an exception.
        try {
            // callbackUrl is resolved before conversion, so an explicit null from the caller still
            // yields the default URL.
            val serviceAuthData = convertToServiceAuthData(authData, callbackUrl ?: DEFAULT_CALLBACK_URL)

            // Call Unity service
            val result = unityService.preInitiateIntegratedAuthentication(
                transactionData = TransactionData(amount = amount, currency = currencyCode),
                gatewayTokenId = gatewayTokenId,
                schemeTokenId = schemeTokenId,
                fingerprintCallbackUrl = serviceAuthData.fingerprintCallbackUrl ?: DEFAULT_CALLBACK_URL,
                data = serviceAuthData
            )

            // Transform result
            return@withContext processPreInitiateResult(result, currencyCode)
        } catch (e: Exception) {
            // Same generic mapping as the other overload.
            return@withContext handleGenericError(e, "preInitiateAuthentication")
        }
    }

    /**
     * Validates and sends the initiate step for an existing authentication id. Validation failures
     * are thrown, while service and other failures come back as Error results.
     */
    override suspend fun initiateAuthentication(
        authenticationId: String,
        browserData: BrowserData,
        additionalData: Map<String, Any>?
    ): NetworkResult<InitiateAuthenticationResponse> = withContext(Dispatchers.IO) {
        // Two models are built: the request from create() only validates and normalises the
        // values, and its fields are then copied into the InitiateAuthenticationData that is
        // actually sent.
        try {
            // Missing keys and non-String values both come back as "", which is why the ifEmpty
            // defaults below take effect. merchantLegalName has no default, so a blank one fails
            // create()'s validation.
            val requestData = extractInitiateRequestData(additionalData)

            // create() validates the values first and throws the matching
            // InitiateAuthenticationException, which is rethrown below.
            val request = InitiateAuthenticationRequest.create(
                merchantCountryNumericCode = requestData.merchantCountryNumericCode.ifEmpty { DEFAULT_COUNTRY_CODE },
                merchantLegalName = requestData.merchantLegalName,
                challengeWindowSize = requestData.challengeWindowSize.ifEmpty { DEFAULT_CHALLENGE_WINDOW_SIZE },
                requestorChallengeIndicator = requestData.requestorChallengeIndicator.ifEmpty { DEFAULT_CHALLENGE_INDICATOR },
                challengeCallbackUrl = requestData.challengeCallbackUrl.ifEmpty { DEFAULT_CALLBACK_URL },
                browserData = createRequestBrowserData(browserData, additionalData),
                shopperData = createRequestShopper(additionalData),
                recurringData = createRecurringData(additionalData)
            )
            // Safe casts give null when the key is missing or its value has another type.
            val billingAddress = additionalData?.get("billingAddress") as? BillingAddress
            // Addresses skip the request validation and go straight into the service data.
            val shippingAddress = additionalData?.get("shippingAddress") as? ShippingAddress

            // Call Unity service
            val result = unityService.initiateIntegratedAuthentication(
                authenticationId = authenticationId,
                browserData = createServiceBrowserData(browserData, additionalData),
                data = InitiateAuthenticationData(
                    merchantCountryNumericCode = request.merchantCountryNumericCode,
                    merchantLegalName = request.merchantLegalName,
                    challengeWindowSize = request.challengeWindowSize,
                    requestorChallengeIndicator = request.requestorChallengeIndicator,
                    challengeCallbackUrl = request.challengeCallbackUrl,
                    shopper = createShopperData(additionalData),
                    recurring = convertRecurringData(request.recurring),
                    billingAddress = billingAddress,
                    shippingAddress = shippingAddress
                )
            )

            // Transform result
            return@withContext processInitiateResult(result, authenticationId)
        } catch (e: InitiateAuthenticationException) {
            // Rethrown so callers see validation failures instead of the generic error result.
            throw e
        } catch (e: Exception) {
            // Every exception other than InitiateAuthenticationException, such as a conversion or
            // service failure, ends here as an Error result.
            return@withContext handleGenericError(e, "initiateAuthentication")
        }
    }

    /**
     * Returns a cold flow that emits exactly one result per collection unless an exception
     * escapes: Success or Failure for a terminal state, Failure on a service error, or Failure
     * after the poll attempts run out. Each collection starts polling again from the first
     * attempt.
     */
    override fun getAuthenticationStatus(transactionId: String): Flow<ThreeDsAuthenticationResult> {
        // The flow runs in the collector's context, and each service call inside it moves to IO
        // through getAuthenticationById.
        return flow {
            // Zero for the first attempt, so the first status query goes out at once.
            var delayTime = 0L

            // Poll for authentication status
            repeat(MAX_POLL_ATTEMPTS) {
                // With 4 attempts the waits are 0, 2000, 2000 and 2000 ms, so a status that never
                // turns terminal fails after about 6 s of waiting plus call time.
                delay(delayTime)

                // An exception thrown by this call is not caught inside the flow and reaches the
                // collector.
                val result = getAuthenticationById(transactionId)

                // NetworkResult is matched on Success and Error only, so a new subtype would have
                // to be added here.
                when (result) {
                    is NetworkResult.Success -> {
                        // A successful result with no data gives a null authData, and so a status
                        // of PENDING.
                        val authData = result.getOrNull()
                        // Upper-casing lets a state such as "AuthenticationFailed" match the
                        // upper-case terminal list. A null state counts as PENDING, which is not
                        // terminal, so polling goes on.
                        val status = authData?.state?.uppercase() ?: "PENDING"

                        // Check if in terminal state
                        if (status in terminalStatuses) {
                            // authData may still lack CAVV or ECI; processTerminalState replaces
                            // those with empty strings.
                            emit(processTerminalState(status, transactionId, authData))
                            // Ends the flow after its single emission, so no further attempts are
                            // made.
                            return@flow
                        }

                        // Continue polling if not terminal
                        delayTime = POLL_DELAY_MS
                    }
                    is NetworkResult.Error -> {
                        // Emit error and stop polling
                        emit(
                            ThreeDsAuthenticationResult.Failure(
                                "Failed to get authentication status: ${result.errorMessage}",
                                "SDK0422"
                            )
                        )
                        // A service error is not retried, even when attempts remain.
                        return@flow
                    }
                }
            }

            // Max attempts reached
            emit(
                ThreeDsAuthenticationResult.Failure(
                    "Authentication status unavailable. Please try again.",
                    "SDK0423"
                )
            )
        }
    }

    /**
     * Raw lookup used by the polling flow; its result, whether Success or Error, is returned
     * unchanged.
     */
    override suspend fun getAuthenticationById(
        authenticationId: String
    ): NetworkResult<ThreeDSAuthenticationData> = withContext(Dispatchers.IO) {
        // Call Unity service
        return@withContext unityService.get3dsAuthenticationById(
            authenticationId = authenticationId
        )
    }

    /**
     * Reads the merchant from the SDK config's transaction data, and any exception while reading
     * it yields the fixed fallback id.
     */
    override fun getRequestorId(): String {
        return try {
            val config = DependencyProvider.provideSdkConfig()
            config.transactionData.merchant
        } catch (e: Exception) {
            "default-requestor-id"
        }
    }

    /**
     * Reads clientId from the SDK config, with a fixed fallback name if reading throws.
     */
    override fun getRequestorName(): String {
        return try {
            // An empty clientId is returned as an empty string, not as the fallback.
            val config = DependencyProvider.provideSdkConfig()
            config.clientId.ifEmpty { "" }
        } catch (e: Exception) {
            "default-requestor-name"
        }
    }

    /**
     * Builds the service pre-initiate data from the optional additional data map.
     * An empty provider id is treated as absent.
     */
    private fun createPreInitiateAuthData(
        callbackUrl: String,
        additionalData: Map<String, Any>?
    ): PreInitiateAuthenticationData {
        // A value that is not a String, for example a number, is dropped to null just like an
        // empty one.
        val providerId = (additionalData?.get("providerId") as? String)?.takeIf { it.isNotEmpty() }
        // Non-String values become null, and an empty string is kept as it is.
        val requestorAuthenticationIndicator = additionalData?.get("requestorAuthenticationIndicator") as? String
        // Null when the config has no intent or no card intent. An exception from the config is
        // handled by the caller's try.
        val cardIntent = DependencyProvider.provideSdkConfig().transactionData.intent?.card?.toString()
        return PreInitiateAuthenticationData(callbackUrl, providerId, requestorAuthenticationIndicator, cardIntent)
    }

    /**
     * Wraps pre-initiate result with error handling
     */
    private suspend fun processPreInitiateResult(
        result: NetworkResult<*>,
        currencyCode: String
    ): NetworkResult<PreInitiateAuthenticationResponse> {
        // Error results are passed on unchanged. For Success, the payload of whatever runtime type
        // is converted, and a conversion exception becomes an Error with code PARSING_ERROR.
        return when (result) {
            is NetworkResult.Success -> {
                try {
                    val response = result.getOrNull().toPreInitiateResponse(currencyCode)
                    NetworkResult.Success(response)
                } catch (e: Exception) {
                    // For example, a conversion that throws with message "x" yields the message
                    // "Error processing response: x".
                    NetworkResult.Error("PARSING_ERROR", "Error processing response: ${e.message}")
                }
            }
            is NetworkResult.Error -> result
        }
    }

    /**
     * Gives code "exception". When the exception has no message, a fixed text is used instead.
     */
    private fun handleGenericError(e: Exception, operation: String) =
        NetworkResult.Error("exception", e.message ?: "Unknown error occurred")

    /**
     * Converts the integrated pre-initiate data to the service model.
     * An empty provider id is treated as absent.
     */
    private fun convertToServiceAuthData(
        authData: PreInitiateIntegratedAuthenticationData,
        callbackUrl: String
    ): PreInitiateAuthenticationData {
        // Unlike the map overload, the provider id here is already typed and needs no cast.
        val providerId = authData.providerId?.takeIf { it.isNotEmpty() }
        // The indicator is sent as its string form, whatever its type.
        val requestorAuthenticationIndicator = authData.requestorAuthenticationIndicator?.toString()
        // Read from the shared SDK config in the same way as in the map overload.
        val cardIntent = DependencyProvider.provideSdkConfig().transactionData.intent?.card?.toString()
        return PreInitiateAuthenticationData(callbackUrl, providerId, requestorAuthenticationIndicator, cardIntent)
    }

    /**
     * Reads the initiate request values from the additional data map; missing values become empty strings.
     */
    private fun extractInitiateRequestData(additionalData: Map<String, Any>?): InitiateRequestData {
        // Each key is read with a safe cast, so { "merchantLegalName": 42 } gives an empty legal
        // name, which then fails create()'s validation.
        val merchantCountryNumericCode = additionalData?.get("merchantCountryNumericCode") as? String ?: ""
        val merchantLegalName = additionalData?.get("merchantLegalName") as? String ?: ""
        val challengeWindowSize = additionalData?.get("challengeWindowSize") as? String ?: ""
        val requestorChallengeIndicator = additionalData?.get("requestorChallengeIndicator") as? String ?: ""
        val challengeCallbackUrl = additionalData?.get("challengeCallbackUrl") as? String ?: ""
        return InitiateRequestData(
            merchantCountryNumericCode,
            merchantLegalName,
            challengeWindowSize,
            requestorChallengeIndicator,
            challengeCallbackUrl
        )
    }

    /**
     * Browser data for validation only; the values actually sent come from
     * createServiceBrowserData.
     */
    private fun createRequestBrowserData(
        browserData: BrowserData,
        additionalData: Map<String, Any>?
    ): InitiateAuthenticationRequest.BrowserData {
        // Arguments are positional, so their order must follow the constructor's parameter order.
        // The service BrowserData below takes a different order.
        return InitiateAuthenticationRequest.BrowserData(
            browserData.acceptHeader,
            browserData.colorDepth.toString(),
            additionalData?.get("ipAddress") as? String ?: DEFAULT_IP_ADDRESS,
            browserData.javaEnabled,
            browserData.javascriptEnabled,
            browserData.language,
            browserData.screenHeight?.toString() ?: "0",
            browserData.screenWidth?.toString() ?: "0",
            browserData.timeZone.toString(),
            browserData.userAgent
        )
    }

    /**
     * A null or empty map gives no shopper. Any other map gives a shopper even if all four fields
     * are null, for example a map that holds only "ipAddress".
     */
    private fun createShopperData(additionalData: Map<String, Any>?): ShopperData? {
        if (additionalData.isNullOrEmpty()) {
            return null
        }
        return ShopperData(
            additionalData["email"] as? String,
            additionalData["homePhoneNumber"] as? String,
            additionalData["mobilePhoneNumber"] as? String,
            additionalData["workPhoneNumber"] as? String
        )
    }

    /**
     * Same four keys and the same null rule as createShopperData, but built as the request model
     * that create() validates.
     */
    private fun createRequestShopper(additionalData: Map<String, Any>?): InitiateAuthenticationRequest.Shopper? {
        if (additionalData.isNullOrEmpty()) {
            return null
        }
        return InitiateAuthenticationRequest.Shopper(
            additionalData["email"] as? String,
            additionalData["homePhoneNumber"] as? String,
            additionalData["mobilePhoneNumber"] as? String,
            additionalData["workPhoneNumber"] as? String
        )
    }

    /**
     * Builds recurring data when an expiration date or a frequency is present in the additional data.
     */
    private fun createRecurringData(additionalData: Map<String, Any>?): InitiateAuthenticationRequest.Recurring? {
        // Presence is checked by key. A map with only recurringExpirationDate gives
        // Recurring(date, null), and a map with only the frequency key gives Recurring(null,
        // frequency).
        if (additionalData != null && (additionalData.containsKey("recurringExpirationDate") ||
                    additionalData.containsKey("recurringFrequencyInDays"))
        ) {
            // The value must be a numeric String: "30" gives Frequency(30), while the Int 30 or
            // "abc" gives Frequency(null).
            val frequency = if (additionalData.containsKey("recurringFrequencyInDays")) {
                InitiateAuthenticationRequest.Recurring.Frequency(
                    (additionalData["recurringFrequencyInDays"] as? String)?.toIntOrNull()
                )
            } else {
                null
            }
            return InitiateAuthenticationRequest.Recurring(
                additionalData["recurringExpirationDate"] as? String,
                frequency
            )
        }
        return null
    }

    private fun createServiceBrowserData(
        browserData: BrowserData,
        additionalData: Map<String, Any>?
    ): com.melnetor.checkout.services.models.authentication.BrowserData {
        val acceptHeader = browserData.acceptHeader
        val colorDepth = browserData.colorDepth.toString()
        val ipAddress = additionalData?.get("ipAddress") as? String ?: DEFAULT_IP_ADDRESS
        val javaEnabled = browserData.javaEnabled
        val javascriptEnabled = browserData.javascriptEnabled
        val language = browserData.language
        val screenHeight = browserData.screenHeight?.toString() ?: "0"
        val screenWidth = browserData.screenWidth?.toString() ?: "0"
        val timeZone = browserData.timeZone.toString()
        val userAgent = browserData.userAgent
        return com.melnetor.checkout.services.models.authentication.BrowserData(
            acceptHeader,
            language,
            screenHeight,
            screenWidth,
            timeZone,
            colorDepth,
            javaEnabled,
            javascriptEnabled,
            userAgent,
            ipAddress
        )
    }

    /**
     * Converts request recurring data to the service model; an unparsable expiration date becomes null.
     */
    private fun convertRecurringData(recurring: InitiateAuthenticationRequest.Recurring?): RecurringData? {
        // No recurring block in the request means no recurring data is sent.
        if (recurring == null) {
            return null
        }
        // Only the expiration date is reparsed; the frequency is carried over as its day count.
        val expirationDate = recurring.expirationDate?.let {
            try {
                // The pattern needs milliseconds and a literal Z character. The Z is matched as
                // text, not as a zone, so the time is read in the formatter's UTC time zone. A
                // string without a time part fails to parse and becomes null.
                synchronized(ISO_DATE_FORMAT) { ISO_DATE_FORMAT.parse(it) }
            } catch (e: Exception) {
                // The exception is discarded, so a bad date leaves the rest of the recurring data
                // in place.
                null
            }
        }
        // A null frequency gives a null day count.
        return RecurringData(expirationDate, recurring.frequency?.inDays)
    }

    /**
     * Wraps initiate result with error handling
     */
    private suspend fun processInitiateResult(
        result: NetworkResult<*>,
        authenticationId: String
    ): NetworkResult<InitiateAuthenticationResponse> {
        // Same pass-through and PARSING_ERROR handling as processPreInitiateResult, but converted
        // with the authentication id the caller supplied.
        return when (result) {
            is NetworkResult.Success -> {
                try {
                    val response = result.getOrNull().toInitiateResponse(authenticationId)
                    NetworkResult.Success(response)
                } catch (e: Exception) {
                    // The response conversion has no fallback beyond this error, so callers see
                    // the exception's message.
                    NetworkResult.Error("PARSING_ERROR", "Error processing response: ${e.message}")
                }
            }
            is NetworkResult.Error -> result
        }
    }

    /**
     * Converts 3DS authentication status to ThreeDsAuthenticationResult
     * Handles missing CAVV/ECI fields with defaults
     */
    private fun processTerminalState(
        state: String,
        transactionId: String,
        authData: ThreeDSAuthenticationData?
    ): ThreeDsAuthenticationResult = when {
        // These are substring checks, and the first match wins. A status that contains both
        // SUCCES and FAIL yields Success, so keep this order if new branches are added. SUCCES
        // also matches the misspelt terminal status AUTHENTICATIONSUCCESFUL.
        state.contains("SUCCES") -> {
            // Both spellings of the success status land here through the SUCCES substring.
            ThreeDsAuthenticationResult.Success(
                // Use transactionId as xId
                transactionId = transactionId,
                // CAVV or empty if missing
                cavv = authData?.cardholderAuthenticationVerificationValue ?: "",
                // ECI or empty if missing
                eci = authData?.electronicCommerceIndicator ?: ""
            )
        }
        // Any state containing FAIL gets this code, for example AUTHENTICATIONFAILED.
        state.contains("FAIL") -> {
            ThreeDsAuthenticationResult.Failure(
                message = "Authentication failed with state: $state",
                errorCode = "SDK0554"
            )
        }
        // Reached only when the state contains neither SUCCES nor FAIL.
        state.contains("REJECT") -> {
            ThreeDsAuthenticationResult.Failure(
                message = "Authentication failed with state: $state",
                errorCode = "SDK0552"
            )
        }
        // A state containing ERROR but none of the earlier substrings lands here.
        state.contains("ERROR") -> {
            ThreeDsAuthenticationResult.Failure(
                message = "Authentication failed with state: $state",
                errorCode = "SDK0422"
            )
        }
        else -> {
            // States matching none of the four substrings get the same code as FAIL.
            ThreeDsAuthenticationResult.Failure(
                message = "Authentication failed with state: $state",
                errorCode = "SDK0554"
            )
        }
    }

    /**
     * Holds the defaults used when inputs are missing, the polling limits, the terminal status
     * list and the conversion extensions. These extensions are visible only inside this class.
     */
    private companion object {
        /**
         * Used only when the map gives no country code or an empty one.
         */
        const val DEFAULT_COUNTRY_CODE = "840" // USA
        /**
         * Applied through ifEmpty, so an explicit non-empty value always takes precedence.
         */
        const val DEFAULT_CHALLENGE_WINDOW_SIZE = "01" // Challenge window size
        /**
         * Same ifEmpty rule as the window size.
         */
        const val DEFAULT_CHALLENGE_INDICATOR = "01" // No preference for challenge
        /**
         * Used for a null callbackUrl in both pre-initiate overloads and for an empty
         * challengeCallbackUrl in initiate.
         */
        const val DEFAULT_CALLBACK_URL = "https://merchant-callback.example/" // Callback URL for 3DS callbacks
        /**
         * Sent in both browser data models when the map has no String "ipAddress".
         */
        const val DEFAULT_IP_ADDRESS = "127.0.0.1" // Default IP address
        const val DEFAULT_PROVIDER_ID = "default"
        /**
         * Counts the status queries; with the delay below they bound the waiting.
         */
        const val MAX_POLL_ATTEMPTS = 4
        /**
         * Applied before every attempt after the first.
         */
        const val POLL_DELAY_MS = 2000L

        /**
         * The exact match is made against the upper-cased state. A status added here that contains
         * none of the substrings checked in processTerminalState falls into that method's last
         * branch.
         */
        private val terminalStatuses = listOf(
            "AUTHENTICATIONSUCCESFUL",    // Note: missing 'S'
            "AUTHENTICATIONSUCCESSFUL",   // Corrected spelling
            "AUTHENTICATIONFAILED",
            "AUTHENTICATIONREJECTED",
            "AUTHENTICATIONERROR"
        )

        // ISO date format for parsing timestamps
        private val ISO_DATE_FORMAT = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.US
        ).apply { timeZone = TimeZone.getTimeZone("UTC") }

        /**
         * Extension to convert dynamic response data to PreInitiateAuthenticationResponse
         * Handles: PreInitiateAuthenticationResponse, Unity service response model, or Map
         */
        @Suppress("UNCHECKED_CAST")
        fun Any?.toPreInitiateResponse(currencyCode: String): PreInitiateAuthenticationResponse {
            // Branch order matters: the ready model is returned as it is, and the two typed
            // branches come before the Map and catch-all cases.
            return when (this) {
                // Already converted response
                is PreInitiateAuthenticationResponse -> this

                // Unity service response model
                is com.melnetor.checkout.services.models.transaction.responses.PreInitiateAuthenticationResponse -> {
                    // The fingerprint URL falls back to acsUrl, and the fingerprint data to payload.
                    // Fingerprint data is always a two-entry map: "data" ("" when both are missing)
                    // and "threeDSServerTransID", the 3DS server's transaction id (null if absent).
                    PreInitiateAuthenticationResponse(
                        isSuccess = true,
                        authenticationId = this.authenticationId,
                        state = this.state,
                        scaMandated = this.scaMandated,
                        applicableExemptions = this.applicableExemptions,
                        threeDSecureVersion = this.threeDSecureVersion,
                        fingerprintUrl = this.threeDSecureFingerprintUrl ?: acsUrl,
                        fingerprintData = mapOf("data" to (threeDSecureFingerprintData ?: payload ?: ""), "threeDSServerTransID" to transactionId),
                        threeDSecureSupported = this.threeDSecureSupported,
                        recommendedChallengeIndicator = this.recommendedChallengeIndicator,
                        dsTransactionId = this.dsTransactionId,
                        errorMessage = null,
                        httpStatusCode = 200
                    )
                }

                // Map response
                is Map<*, *> -> {
                    // A missing id becomes an empty string, not null.
                    val authenticationId = this["authenticationId"]?.toString() ?: ""
                    val state = this["state"]?.toString()
                    // A missing or non-Boolean value counts as not mandated.
                    val scaMandated = this["scaMandated"] as? Boolean ?: false
                    // Passes null when the key is absent; the result depends on
                    // ApplicableExemptionsType.fromString.
                    val applicableExemptions = ApplicableExemptionsType.fromString(
                        this["applicableExemptions"]?.toString()
                    )
                    val threeDSecureVersion = this["threeDSecureVersion"]?.toString()
                    val threeDSecureFingerprintUrl = this["threeDSecureFingerprintUrl"]?.toString()
                    val threeDSecureFingerprintData = this["threeDSecureFingerprintData"]?.toString()
                    // Unlike scaMandated, a missing or non-Boolean value defaults to supported.
                    val threeDSecureSupported = (this["threeDSecureSupported"] as? Boolean) ?: true
                    val recommendedChallengeIndicator = this["recommendedChallengeIndicator"]?.toString()
                    val dsTransactionId = this["dsTransactionId"]?.toString()

                    PreInitiateAuthenticationResponse(
                        isSuccess = true,
                        authenticationId = authenticationId,
                        state = state,
                        scaMandated = scaMandated,
                        applicableExemptions = applicableExemptions,
                        threeDSecureVersion = threeDSecureVersion,
                        fingerprintUrl = threeDSecureFingerprintUrl,
                        fingerprintData = if (threeDSecureFingerprintData != null || threeDSecureFingerprintUrl != null) {
                            // Unlike the service model branch, this map carries "data" and "url"
                            // entries and no server transaction id. It is null only when both
                            // fields are absent.
                            mapOf(
                                "data" to (threeDSecureFingerprintData ?: ""),
                                "url" to (threeDSecureFingerprintUrl ?: "")
                            )
                        } else null,
                        threeDSecureSupported = threeDSecureSupported,
                        recommendedChallengeIndicator = recommendedChallengeIndicator,
                        dsTransactionId = dsTransactionId,
                        errorMessage = null,
                        httpStatusCode = 200
                    )
                }

                else -> PreInitiateAuthenticationResponse(
                    isSuccess = true,
                    authenticationId = this?.toString() ?: "",
                    state = null,
                    scaMandated = false,
                    applicableExemptions = null,
                    threeDSecureVersion = null,
                    fingerprintUrl = null,
                    fingerprintData = null,
                    threeDSecureSupported = true,
                    recommendedChallengeIndicator = null,
                    dsTransactionId = null,
                    errorMessage = null,
                    httpStatusCode = 200
                )
            }
        }

        /**
         * Extension to convert dynamic response data to InitiateAuthenticationResponse
         * Handles: InitiateAuthenticationResponse, Unity service response model, or Map
         */
        @Suppress("UNCHECKED_CAST")
        fun Any?.toInitiateResponse(authenticationId: String): InitiateAuthenticationResponse {
            // Same dispatch as toPreInitiateResponse. The id passed in always becomes
            // authenticationId in every branch except the ready-model one.
            return when (this) {
                // Already converted response
                is InitiateAuthenticationResponse -> this

                // Unity service response model
                is com.melnetor.checkout.services.models.transaction.responses.InitiateAuthenticationResponse -> {
                    // Build challengeData from token fields when it is empty
                    val fixedChallengeData = when {
                        // A non-empty challengeData is kept as it is. An empty or null one is
                        // rebuilt from acsUrl and challengeToken when either is present.
                        this.challengeData != null && this.challengeData!!.isNotEmpty() -> this.challengeData
                        // The non-null assertions follow null checks on the same properties in
                        // this condition.
                        this.acsUrl != null && this.challengeToken != null -> mapOf(
                            "acsUrl" to this.acsUrl!!,
                            "challengeToken" to this.challengeToken!!
                        )
                        // With only an ACS URL, the map has a single acsUrl entry.
                        this.acsUrl != null -> mapOf("acsUrl" to this.acsUrl!!)
                        // With only a token, the map has a single challengeToken entry.
                        this.challengeToken != null -> mapOf("challengeToken" to this.challengeToken!!)
                        else -> null
                    }

                    // challengeRequired is true when a token exists or the original challengeData
                    // is non-empty. An ACS URL alone fills challengeData but leaves
                    // challengeRequired false. The CAVV is always null in this branch.
                    InitiateAuthenticationResponse(
                        isSuccess = true,
                        authenticationId = authenticationId,
                        uniqueId = this.uniqueId,
                        transactionId = this.transactionId ?: "",
                        acsUrl = this.acsUrl,
                        challengeRequired = this.challengeToken != null || !this.challengeData.isNullOrEmpty(),
                        challengeData = fixedChallengeData,
                        dsTransactionId = this.dsTransactionId,
                        transactionStatus = this.transactionStatus,
                        cavv = null,
                        electronicCommerceIndicator = this.electronicCommerceIndicator,
                        stateData = this.stateData,
                        cardholderInfo = this.cardholderInfo,
                        exemptionGranted = this.exemptionGranted,
                        exemptionGrantedByIssuer = this.exemptionGrantedByIssuer,
                        state = this.state,
                        applicableExemptions = ApplicableExemptionsType.fromString(this.applicableExemptions),
                        errorMessage = null,
                        httpStatusCode = 200
                    )
                }

                // Map response
                is Map<*, *> -> {
                    // Missing ids and status become empty strings in this branch, while the
                    // catch-all branch leaves them null.
                    val transactionId = this["transactionId"]?.toString() ?: ""
                    val dsTransactionId = this["dsTransactionId"]?.toString() ?: ""
                    val transactionStatus = this["transactionStatus"]?.toString() ?: ""
                    val acsUrl = this["acsUrl"]?.toString()
                    // A missing or non-Boolean flag counts as false, but a token or challengeData
                    // can still make the final value true.
                    val challengeRequired = (this["challengeRequired"] as? Boolean) ?: false
                    val cavv = this["cavv"]?.toString()
                    val eci = this["eci"]?.toString()
                    val challengeToken = this["challengeToken"]?.toString()
                    // Kept untyped and passed on as it is, whatever its type.
                    val challengeData = this["challengeData"]
                    // The generic cast checks only that the value is a Map. Its entries are not
                    // checked at this point, so a non-String entry fails only where it is read.
                    val stateData = this["stateData"] as? Map<String, String>
                    val cardholderInfo = this["cardholderInfo"]?.toString()
                    val status = this["state"]?.toString()
                    // A missing or non-Boolean value counts as not granted.
                    val exemptionGranted = (this["exemptionGranted"] as? Boolean) ?: false
                    val exemptionGrantedByIssuer = this["exemptionGrantedByIssuer"]?.toString()
                    val applicableExemptions = ApplicableExemptionsType.fromString(
                        this["applicableExemptions"]?.toString()
                    )

                    // Build challengeData from token fields when it is absent
                    val fixedChallengeData = when {
                        // Any non-null challengeData is kept, even an empty map, whereas the
                        // service model branch rebuilds an empty one.
                        challengeData != null -> challengeData
                        acsUrl != null && challengeToken != null -> mapOf(
                            "acsUrl" to acsUrl,
                            "challengeToken" to challengeToken
                        )
                        // With an ACS URL alone, challengeData is built but does not mark the
                        // challenge as required.
                        acsUrl != null -> mapOf("acsUrl" to acsUrl)
                        // A token alone gives a single-entry map and also makes challengeRequired
                        // true.
                        challengeToken != null -> mapOf("challengeToken" to challengeToken)
                        else -> null
                    }

                    // In this branch the CAVV and ECI come straight from the map, and the map's
                    // "errorMessage" is passed on even though isSuccess is true.
                    InitiateAuthenticationResponse(
                        isSuccess = true,
                        authenticationId = authenticationId,
                        transactionId = transactionId,
                        acsUrl = acsUrl,
                        challengeRequired = challengeRequired || challengeToken != null || challengeData != null,
                        challengeData = fixedChallengeData,
                        dsTransactionId = dsTransactionId,
                        transactionStatus = transactionStatus,
                        cavv = cavv,
                        electronicCommerceIndicator = eci,
                        stateData = stateData,
                        cardholderInfo = cardholderInfo,
                        state = status,
                        exemptionGranted = exemptionGranted,
                        exemptionGrantedByIssuer = exemptionGrantedByIssuer,
                        applicableExemptions = applicableExemptions,
                        errorMessage = this["errorMessage"]?.toString(),
                        httpStatusCode = 200
                    )
                }

                else -> InitiateAuthenticationResponse(
                    isSuccess = true,
                    authenticationId = authenticationId,
                    transactionId = "",
                    acsUrl = null,
                    challengeRequired = false,
                    challengeData = null,
                    dsTransactionId = null,
                    transactionStatus = null,
                    cavv = null,
                    electronicCommerceIndicator = null,
                    stateData = null,
                    cardholderInfo = null,
                    errorMessage = null,
                    httpStatusCode = 200
                )
            }
        }
    }
}

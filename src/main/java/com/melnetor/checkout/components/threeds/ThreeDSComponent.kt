/*
 * Runs card 3-D Secure authentication for checkout and reports each stage through callbacks held
 * in the component's ThreeDSConfig. do3dsFlowAsync drives the flow in a fixed order: it checks
 * that the two pre-authentication callbacks are configured as a pair, confirms the integrated 3DS
 * module is active, and pre-initiates with the 3DS service. It then optionally fetches a strategy
 * and merchant setup from the Unity service, collects a device fingerprint, and sends browser data
 * to initiate. When a challenge is returned, it shows the challenge dialog and polls for the final
 * state. Private helpers map the raw service responses into result models, turn challenge data
 * into a map, build browser data from Android APIs, and check SCA exemptions. The fingerprint and
 * challenge components are created lazily, so factories supplied by the secondary constructor are
 * in place before they are first used.
 */
package com.melnetor.checkout.components.threeds

import android.content.Context
import android.os.Build
import android.util.Base64
import com.melnetor.checkout.analytics.AuthenticationFailureAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.AuthenticationConfigurationInvalidException
import com.melnetor.checkout.exceptions.AuthenticationFailedException
import com.melnetor.checkout.exceptions.AuthenticationRetrieveMerchantSetupFailedException
import com.melnetor.checkout.exceptions.AuthenticationRetrieveStrategyFailedException
import com.melnetor.checkout.exceptions.ThreeDSServiceNotEnabledException
import com.melnetor.checkout.exceptions.TransactionAuthenticationInvalidException
import com.melnetor.checkout.exceptions.TransactionAuthenticationRejectedException
import com.melnetor.checkout.exceptions.TransactionAuthenticationRequireScaExemptionException
import com.melnetor.checkout.models.RequestorChallengeIndicatorType
import com.melnetor.checkout.models.threeds.AuthenticationResult
import com.melnetor.checkout.models.threeds.BrowserData
import com.melnetor.checkout.models.threeds.FailedAuthenticationResult
import com.melnetor.checkout.models.threeds.FailedPreInitiateSuccessAuthenticationResult
import com.melnetor.checkout.models.threeds.InitiateAuthenticationResponse
import com.melnetor.checkout.models.threeds.InitiateIntegratedSuccessAuthenticationResult
import com.melnetor.checkout.models.threeds.MerchantAuthenticationResult
import com.melnetor.checkout.models.threeds.PreInitiateAuthenticationResponse
import com.melnetor.checkout.models.threeds.PreInitiateSuccessAuthenticationResult
import com.melnetor.checkout.models.threeds.ThreeDSFlowResult
import com.melnetor.checkout.services.IThreeDsService
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyResponseFailed
import com.melnetor.checkout.services.models.authentication.AuthenticationStrategyResponseSuccess
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationSuccessResponse
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationSuccessResponse
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.transaction.ScaExemptionType
import com.melnetor.checkout.services.network.ErrorResponse
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.unityServices.types.StateType
import com.melnetor.checkout.types.localisations.LocalisationConfig
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The primary constructor takes the two service dependencies. The name passed to the base class is
 * the same string as componentType, which tags every analytics event raised here.
 */
internal class ThreeDSComponent @JvmOverloads constructor(
    private val context: Context,
    initialConfig: ThreeDSConfig = ThreeDSConfig(),
    val threeDsService: IThreeDsService = DependencyProvider.provideThreeDsService(),
    private val unityService: IUnityService = DependencyProvider.provideUnityService()
) : BaseCheckoutComponent<ThreeDSConfig, BaseComponentResource>("three-ds", config = initialConfig) {

    /**
     * Adds factories for the fingerprint and challenge components. Property initialisers run as
     * part of the primary constructor and set both factories to null. This body then assigns them,
     * and the lazy components below read the factories only at first use, after construction has
     * finished.
     */
    constructor(
        context: Context,
        initialConfig: ThreeDSConfig = ThreeDSConfig(),
        threeDsService: IThreeDsService = DependencyProvider.provideThreeDsService(),
        unityService: IUnityService = DependencyProvider.provideUnityService(),
        fingerprintComponentFactory: ((Context) -> FingerprintComponent)? = null,
        challengeComponentFactory: ((Context) -> ChallengeComponent)? = null
    ) : this(context, initialConfig, threeDsService, unityService) {
        this.fingerprintComponentFactory = fingerprintComponentFactory
        this.challengeComponentFactory = challengeComponentFactory
    }

    override val componentType: String = "three-ds"

    /**
     * When this is null, FingerprintComponent.create is used instead.
     */
    private var fingerprintComponentFactory: ((Context) -> FingerprintComponent)? = null

    private var challengeComponentFactory: ((Context) -> ChallengeComponent)? = null

    // Created on first use, from the injected factory when one is given
    private val fingerprintComponent: FingerprintComponent by lazy {
        // Reading the factory here, on first access rather than during construction, is what lets
        // the secondary constructor's later assignment take effect.
        fingerprintComponentFactory?.invoke(context) ?: FingerprintComponent.create(context)
    }

    private val challengeComponent: ChallengeComponent by lazy {
        challengeComponentFactory?.invoke(context) ?: ChallengeComponent.create(context)
    }

    /**
     * Wraps the same service instance that the flow uses. It is only called to poll the
     * authentication state after a successful challenge.
     */
    private val threeDsProcessor: ThreeDSProcessorImpl by lazy {
        ThreeDSProcessorImpl(threeDsService)
    }

    /**
     * Returns the supplied default unchanged, so checkout localisation has no effect on this
     * component.
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): BaseComponentResource {
        // 3DS component doesn't have specific resources yet
        return defaultLocalisation
    }

    /**
     * Performs the complete 3DS authentication flow.
     *
     * @param gatewayTokenId Token ID from the gateway
     * @param schemeTokenId Token ID from the scheme
     * @param amount Transaction amount (uses config.amount if not provided)
     * @param currencyCode Transaction currency code (uses config.currencyCode if not provided)
     * @param isRetry Whether this is a retry attempt
     * @return ThreeDSFlowResult containing all authentication data
     */
    suspend fun do3dsFlowAsync(
        gatewayTokenId: String? = null,
        schemeTokenId: String? = null,
        amount: Double = config.amount,
        currencyCode: String = config.currencyCode,
        isRetry: Boolean
    ): ThreeDSFlowResult {
        // A missing session id becomes an empty string, so the analytics events below always
        // receive a value.
        val sessionId = config.sessionId ?: ""
        // Failure analytics are only sent once an authentication has been started
        var authenticationStarted = false
        // Fires before any validation, so callers see a start even for flows that return early.
        // The finally block pairs it with onAuthenticationCompleted on every exit.
        config.onAuthenticationStarted()
        try {
            // Both authentication callbacks must be configured together
            if (config.onPreInitiateAuthentication == null && config.onPreAuthentication != null) {
                // Having exactly one of the two callbacks set is a configuration error. It is
                // tracked as a component error and thrown. Because authenticationStarted is still
                // false, the outer catch sends no failure event for it.
                val errorMessage = "Missing onPreInitiateAuthentication configuration"
                val error = AuthenticationConfigurationInvalidException(errorMessage)
                DependencyProvider.trackAnalyticsEvent(
                    ComponentErrorAnalyticsEvent(
                        errorCode = error.errorCode,
                        errorMessage = errorMessage,
                        sessionId = sessionId,
                        componentId = componentType
                    )
                )
                throw error
            }
            // The mirror case: pre-initiate is set without pre-authentication, and it is handled
            // the same way.
            if (config.onPreInitiateAuthentication != null && config.onPreAuthentication == null) {
                val errorMessage = "Missing onPreAuthentication configuration"
                val error = AuthenticationConfigurationInvalidException(errorMessage)
                DependencyProvider.trackAnalyticsEvent(
                    ComponentErrorAnalyticsEvent(
                        errorCode = error.errorCode,
                        errorMessage = errorMessage,
                        sessionId = sessionId,
                        componentId = componentType
                    )
                )
                throw error
            }
            // With neither callback set, 3DS is skipped and an empty result is returned, with no
            // service calls and no analytics.
            if (config.onPreInitiateAuthentication == null) {
                return ThreeDSFlowResult(null, null, null, false)
            }

            // A null answer refuses: the payment is cancelled (the card submit ends it quietly)
            val authData = config.onPreInitiateAuthentication?.invoke()
                ?: throw java.util.concurrent.CancellationException("Cancelled by onPreInitiateAuthentication")

            // Check if 3DS service is enabled
            val isServiceEnabled = isThreeDSServiceEnabled()
            // A disabled module stops the flow here before any 3DS request is made. So does any
            // error while checking, because the check maps errors to false.
            if (!isServiceEnabled) {
                throw ThreeDSServiceNotEnabledException()
            }

            // Passed to pre-initiate and to fingerprinting. It is also the fallback challenge
            // callback when the pre-authentication data gives none.
            val callbackUrl = config.callbackUrl

            // Pre-initiate authentication
            val preInitiateResponse = withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher. A null response is treated as a failure and thrown,
                // not as a reason to skip 3DS.
                threeDsService.preInitiateAuthentication(
                    amount = amount,
                    currencyCode = currencyCode,
                    gatewayTokenId = gatewayTokenId,
                    schemeTokenId = schemeTokenId,
                    callbackUrl = callbackUrl,
                    authData = authData
                )
            } ?: throw AuthenticationFailedException()

            // Map to discriminated type and then surface via config callback
            val preInitiateResponseDiscriminated = mapPreInitiateAuthenticationResult(preInitiateResponse)
            // Any status other than exactly 200 is a pre-initiate failure. The error details go to
            // onPostInitiateAuthentication, and the failed variant is returned rather than thrown.
            // Since authenticationStarted is still false, no failure analytics are sent.
            if (preInitiateResponse.httpStatusCode != 200) {
                val errorResponse = ErrorResponse(
                    errorCode = preInitiateResponse.errorCode,
                    errorReason = preInitiateResponse.errorMessage,
                    correlationId = preInitiateResponse.correlationId,
                    details = preInitiateResponse.details
                )
                val failed = FailedAuthenticationResult(errorResponse, preInitiateResponse.httpStatusCode)
                config.onPostInitiateAuthentication?.invoke(failed)
                // Failed preInitiate result variant
                return ThreeDSFlowResult(
                    null,
                    FailedPreInitiateSuccessAuthenticationResult(errorResponse, preInitiateResponse.httpStatusCode),
                    null
                )
            }
            // On success, the merchant callback receives only the id and the support flag taken
            // from the mapped result.
            config.onPostInitiateAuthentication?.invoke(MerchantAuthenticationResult(
                authenticationId = preInitiateResponseDiscriminated.authenticationId,
                threeDSecureSupported = preInitiateResponseDiscriminated.threeDSecureSupported
            ))

            // Check if 3DS is supported
            val authenticationId = preInitiateResponse.authenticationId.orEmpty()
            // 3DS is skipped only when the id is missing and support is also false. An empty id
            // with support true still proceeds, and that empty id is used in the later calls.
            if (authenticationId.isEmpty() && !preInitiateResponseDiscriminated.threeDSecureSupported) {
                return ThreeDSFlowResult(null, null, null, false) // No 3DS authentication needed
            }

            // From this point on, any thrown error is reported as an authentication failure in the
            // catch block at the end.
            authenticationStarted = true

            // These four are filled from the Unity strategy and merchant setup when that mode is
            // on. Otherwise they stay null, leaving the pre-authentication data as their only
            // source.
            var requestorChallengeIndicator: RequestorChallengeIndicatorType? = null
            var merchantCountryNumericCode: String? = null
            var merchantLegalName: String? = null
            var scaExemption: ScaExemptionType? = null

            // Get authentication strategy if using Unity
            if (config.useUnityAuthenticationStrategy) {
                // The strategy is requested with the id from pre-initiate and the same gateway and
                // scheme tokens.
                val authStrategyResult = unityService.getUnityAuthenticationStrategy(
                    authenticationId = authenticationId,
                    gatewayTokenId = gatewayTokenId,
                    schemeTokenId = schemeTokenId
                )

                when (authStrategyResult) {
                    is NetworkResult.Success -> {
                        when (val authStrategyResponse = authStrategyResult.data) {
                            is AuthenticationStrategyResponseSuccess -> {
                                // A strategy that says not to proceed ends the flow with an empty
                                // result, not an error, and triggers no failure event.
                                if (!authStrategyResponse.proceedAuthentication) {
                                    return ThreeDSFlowResult(null, null, null, false) // Authentication should not proceed
                                }

                                // The returned code is compared with each
                                // RequestorChallengeIndicatorType code. An unmatched code leaves
                                // the indicator null.
                                authStrategyResponse.requestorChallengeIndicator?.let {
                                    requestorChallengeIndicator = RequestorChallengeIndicatorType.values().find { type ->
                                        type.code == it
                                    }
                                }
                                authStrategyResponse.scaExemption?.let {
                                    scaExemption = ScaExemptionType.fromString(it)
                                }
                            }
                            is AuthenticationStrategyResponseFailed -> {
                                // A failed strategy body is tracked as a component error before
                                // throwing. The outer catch then also sends an authentication
                                // failure event for the same error.
                                val error = AuthenticationRetrieveStrategyFailedException()
                                DependencyProvider.trackAnalyticsEvent(
                                    ComponentErrorAnalyticsEvent(
                                        errorCode = error.errorCode,
                                        errorMessage = error.message ?: "Failed to retrieve authentication strategy",
                                        sessionId = config.sessionId ?: "",
                                        componentId = componentType
                                    )
                                )
                                throw error
                            }
                        }
                    }
                    is NetworkResult.Error -> {
                        // A network error throws directly with the service's message and without
                        // the component error event.
                        throw AuthenticationRetrieveStrategyFailedException(
                            authStrategyResult.errorMessage ?: "Failed to retrieve authentication strategy"
                        )
                    }
                }

                // A configured exemption takes precedence over the strategy's
                if (config.scaExemption != null) {
                    scaExemption = config.scaExemption
                }

                // Merchant setup supplies the merchant's country code and legal name
                val merchantResult = unityService.getMerchantSetup()
                // A failed setup lookup ends the flow. Only a successful one fills the two
                // merchant fallbacks.
                when (merchantResult) {
                    is NetworkResult.Success -> {
                        val merchant = merchantResult.data
                        // The numeric country code comes from the merchant's address, and the
                        // legal name from the merchant's name.
                        merchantCountryNumericCode = merchant.address.countryCodeNumeric
                        merchantLegalName = merchant.name
                    }
                    is NetworkResult.Error -> {
                        val error = AuthenticationRetrieveMerchantSetupFailedException()
                        DependencyProvider.trackAnalyticsEvent(
                            ComponentErrorAnalyticsEvent(
                                errorCode = error.errorCode,
                                errorMessage = error.message ?: "Failed to retrieve merchant setup for authentication.",
                                sessionId = config.sessionId ?: "",
                                componentId = componentType
                            )
                        )
                        throw error
                    }
                }
            }

            // Execute pre-authentication callback
            val preAuthenticationData = config.onPreAuthentication?.invoke()
                ?: return ThreeDSFlowResult(null, null, null, false)

            // Values from the merchant's callback win over the looked-up ones
            var initiateData = preAuthenticationData.copy(
                merchantCountryNumericCode = preAuthenticationData.merchantCountryNumericCode ?: merchantCountryNumericCode,
                merchantLegalName = preAuthenticationData.merchantLegalName ?: merchantLegalName,
                requestorChallengeIndicator = preAuthenticationData.requestorChallengeIndicator ?: requestorChallengeIndicator
            )
            // A retry always forces a mandated challenge. This overrides both the callback's
            // indicator and the strategy's.
            if (isRetry) {
                initiateData = initiateData.copy(
                    requestorChallengeIndicator = RequestorChallengeIndicatorType.CHALLENGE_REQUESTED_MANDATE
                )
            }

            // Raised a second time, now that the initiation data is final. The outer finally still
            // signals completion at exit.
            config.onAuthenticationStarted()

            // Formats the recurring expiry as a UTC timestamp with milliseconds and a literal Z.
            // Locale.US keeps the digits from being localised, and a missing expiry gives null.
            val recurringExpirationDate = initiateData.recurring?.expirationDate?.let { date ->
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                // Without UTC, the device time zone would shift the printed time while it is still
                // labelled Z.
                format.timeZone = TimeZone.getTimeZone("UTC")
                format.format(date)
            }
            // The arguments are positional, so their order must match
            // InitiateAuthenticationAdditionalData's constructor. The challenge callback falls
            // back to the config callback, and the recurring frequency is sent as a string.
            val additionalData = InitiateAuthenticationAdditionalData(
                initiateData.getChallengeWindowSizeAsString(),
                initiateData.merchantCountryNumericCode,
                initiateData.merchantLegalName,
                initiateData.challengeCallbackUrl ?: callbackUrl,
                initiateData.requestorChallengeIndicator?.code,
                initiateData.shopper?.email,
                initiateData.shopper?.homePhoneNumber,
                initiateData.shopper?.mobilePhoneNumber,
                initiateData.shopper?.workPhoneNumber,
                initiateData.billingAddress,
                initiateData.shippingAddress,
                recurringExpirationDate,
                initiateData.recurring?.frequencyInDays?.toString()
            )
            // This map form, not the data object, is what initiateAuthentication receives.
            val initiateAuthMap = additionalData.toMap()

            // Execute fingerprinting; any failure counts as a timeout
            val collectDeviceDataResult = try {
                // Method data and the server transaction id are read from the fingerprintData map
                // by key and sent as strings. The id falls back to the authentication id when
                // absent.
                val threeDSMethodData = preInitiateResponse.fingerprintData?.get("data")?.toString()
                val threeDSecureServerTransactionId =
                    preInitiateResponse.fingerprintData?.get("threeDSServerTransID")?.toString() ?: authenticationId

                // The timeout comes from the pre-authentication data, or else from the config's
                // fingerprint timeout.
                fingerprintComponent.startAsync(
                    preInitiateResponse.fingerprintUrl,
                    threeDSMethodData,
                    threeDSecureServerTransactionId,
                    callbackUrl,
                    initiateData.timeout ?: config.fingerprintTimeout
                )
            } catch (e: CancellationException) {
                // Coroutine cancellation is rethrown so that it is not mistaken for a timeout.
                // Every other exception becomes FINGERPRINT_TIMEOUT_EVENT.
                throw e
            } catch (e: Exception) {
                FINGERPRINT_TIMEOUT_EVENT
            }

            // Completion is signalled right after fingerprinting, before its outcome is checked,
            // and once more by the finally block.
            config.onAuthenticationCompleted()
            // The completed and empty-callback-URL outcomes both continue. Timeout, including any
            // exception mapped to it above, fails with a timeout message. Any other string fails
            // with a general message.
            when (collectDeviceDataResult) {
                // Expected branches only; unknown statuses fail
                "unity-3ds-fingerprint-completed",
                "unity-3ds-fingerprint-callback-url-empty" -> {
                    // Continue
                }
                "unity-3ds-fingerprint-timeout" -> {
                    throw AuthenticationFailedException("Fingerprint collection timed out")
                }
                else -> {
                    throw AuthenticationFailedException("Fingerprint collection failed")
                }
            }

            // Collect browser data using Android APIs
            val browserData = collectBrowserData()

            // Initiate authentication with Unity backend
            val initiateResponse = withContext(Dispatchers.IO) {
                // The fingerprint outcome is not sent. Only the authentication id, the browser
                // data and the additional data map go to initiate.
                threeDsService.initiateAuthentication(
                    authenticationId = authenticationId,
                    browserData = browserData,
                    additionalData = initiateAuthMap
                )
            } ?: throw AuthenticationFailedException()

            // Mapped before the status check, but used only in the success return.
            val initiateResultDiscriminated = mapInitiateAuthenticationResult(initiateResponse)
            // A non-200 status is reported to onPostAuthentication and then thrown, unlike the
            // pre-initiate failure, which returns a result.
            if (initiateResponse.httpStatusCode != 200) {
                val failed = FailedAuthenticationResult(
                    errorCode = initiateResponse.errorCode,
                    errorReason = initiateResponse.errorMessage,
                    correlationId = initiateResponse.correlationId,
                    details = initiateResponse.details,
                    status = initiateResponse.httpStatusCode
                )
                config.onPostAuthentication?.invoke(failed)
                // Engine failure; fail-closed via exception
                throw AuthenticationFailedException()
            }

            // The raw status from initiate. It is checked for C below, and it becomes the final
            // status when no poll happens.
            val transactionStatus = initiateResponse.transactionStatus
            var threeDSAuthData: ThreeDSAuthenticationData? = null
            // Stays true for flows without a challenge, so a response with no challenge goes
            // straight to the final-status checks.
            var challengeSuccessful = true

            // Handle authentication response
            if (transactionStatus == "C") {
                // Challenge required
                config.onChallengeStarted()

                // Any failure while running the challenge counts as a timeout
                val finalResult = try {
                    // Challenge data may be a map, a Base64 JSON string or another object. The
                    // request is looked up under creq, then cReq, then challengeRequest, and the
                    // first non-null value is used.
                    val challengeDataDiscriminated = convertChallengeData(initiateResponse.challengeData)
                    val threeDSCRequest = challengeDataDiscriminated["creq"]?.toString()
                        ?: challengeDataDiscriminated["cReq"]?.toString()
                        ?: challengeDataDiscriminated["challengeRequest"]?.toString()

                    // A missing request or ACS URL throws inside this try. It is therefore turned
                    // into the challenge timeout event instead of escaping.
                    if (threeDSCRequest.isNullOrEmpty()) {
                        throw IllegalArgumentException("Missing challenge request data")
                    }

                    val acsUrl = initiateResponse.acsUrl
                    if (acsUrl.isNullOrEmpty()) {
                        throw IllegalArgumentException("Missing ACS URL")
                    }

                    // The challenge reuses the same timeout fallback chain as fingerprinting.
                    val challengeTimeout = initiateData.timeout ?: config.fingerprintTimeout

                    // Execute challenge
                    challengeComponent.startAsyncWithDialog(
                        acsUrl,
                        threeDSCRequest,
                        initiateData.challengeCallbackUrl ?: callbackUrl,
                        challengeTimeout
                    )
                } catch (e: CancellationException) {
                    // Cancellation escapes. Every other failure, including the two missing-data
                    // checks, becomes CHALLENGE_TIMEOUT_EVENT.
                    throw e
                } catch (e: Exception) {
                    CHALLENGE_TIMEOUT_EVENT
                }

                // Build CRes-like object with defaults based on final state
                val finalResponseForProcessing = when (finalResult) {
                    // The completed outcome gets Y in both status positions. Any outcome other
                    // than completed or timeout gets N in both, so it can never count as
                    // successful.
                    CHALLENGE_COMPLETED_EVENT -> com.melnetor.checkout.models.threeds.ChallengeResponse(
                        "CRes", "2.1.0", "Y", authenticationId, "Y", ""
                    )
                    CHALLENGE_TIMEOUT_EVENT -> com.melnetor.checkout.models.threeds.ChallengeResponse(
                        "CRes", "2.1.0", "Y", authenticationId, "N", ""
                    )
                    else -> com.melnetor.checkout.models.threeds.ChallengeResponse(
                        "CRes", "2.1.0", "N", authenticationId, "N", ""
                    )
                }

                // Trigger challenge completed callback
                val wasSuccessful = finalResponseForProcessing.transStatus == "Y"
                challengeSuccessful = wasSuccessful
                // Reports the result to the merchant before polling, so a later poll failure can
                // still follow a callback that reported success.
                config.onChallengeCompleted(wasSuccessful)

                // Only a successful challenge polls. A failed poll, or a poll that returns no
                // data, ends the flow with a failure.
                if (wasSuccessful) {
                    val (polledAuthData, pollSucceeded) = threeDsProcessor.pollAuthenticationStatus(authenticationId)
                    threeDSAuthData = polledAuthData
                    if (!pollSucceeded || threeDSAuthData == null) {
                        throw AuthenticationFailedException()
                    }
                }
            }

            // This is false only after an unsuccessful challenge, which throws in the else branch.
            if (challengeSuccessful) {
                val merchantResult = MerchantAuthenticationResult(
                    authenticationId = preInitiateResponseDiscriminated.authenticationId,
                    threeDSecureSupported = true
                )
                // The success callback always reports threeDSecureSupported as true here, whatever
                // pre-initiate returned.
                config.onPostAuthentication?.invoke(merchantResult)

                // Map the polled authentication state onto a transaction status
                val stateToStatus = mapOf(
                    "AuthenticationSuccessful" to "A",
                    "AuthenticationFailed" to "N",
                    "AuthenticationRejected" to "R",
                    "AuthenticationError" to "R"
                )
                // Polled data decides the status through stateToStatus; otherwise the raw initiate
                // status is used. For example, a polled AuthenticationError maps to R and throws
                // as rejected. A response with no challenge and status N skips the map and keeps
                // N.
                val finalStatus = if (threeDSAuthData != null) {
                    stateToStatus[threeDSAuthData.state]
                } else {
                    transactionStatus
                }

                // A polled state outside the four keys yields null and fails the flow.
                if (threeDSAuthData != null && finalStatus == null) {
                    throw AuthenticationFailedException()
                }

                // Rejection covers both a polled rejected or error state and an R status from a
                // response with no challenge.
                if (finalStatus == "R") {
                    throw TransactionAuthenticationRejectedException()
                }

                // Check if SCA exemption is required
                if (finalStatus == "N" && config.hasProcessAuthorisation && preInitiateResponse.scaMandated) {
                    // An exemption is required only when the status is N, the config has process
                    // authorisation, and pre-initiate reported SCA as mandated. A configured
                    // exemption again overrides the strategy's. It is then validated, and a
                    // missing exemption throws.
                    if (config.scaExemption != null) {
                        scaExemption = config.scaExemption
                    }
                    validateScaExemption(scaExemption)
                    if (scaExemption == null) {
                        throw TransactionAuthenticationRequireScaExemptionException()
                    }
                }

                // Without polled data, the result is built from the initiate response. A missing
                // id or state becomes empty, and the version defaults to 2.0.0.
                val finalAuthData = threeDSAuthData ?: ThreeDSAuthenticationData(
                    authenticationId = initiateResponse.authenticationId ?: "",
                    state = initiateResponse.state ?: "",
                    threeDSecureVersion = initiateResponse.threeDSecureVersion ?: "2.0.0",
                    directoryServerTransactionId = initiateResponse.dsTransactionId,
                    cardholderAuthenticationVerificationValue = initiateResponse.cavv,
                    electronicCommerceIndicator = initiateResponse.eci
                )
                // The success callback runs only on this path, after every rejection and exemption
                // check has passed.
                config.onAuthenticationSuccess(finalAuthData)

                // The fourth value is true only when initiate asked for a challenge. The exemption
                // is whatever remains after the strategy and config overrides.
                return ThreeDSFlowResult(
                    authenticationId,
                    initiateResultDiscriminated,
                    finalAuthData,
                    transactionStatus == "C",
                    scaExemption
                )
            } else {
                throw AuthenticationFailedException()
            }
        } catch (e: Exception) {
            // Failure analytics are sent only after authenticationStarted is set. The
            // configuration errors, the disabled service and a null pre-initiate response only
            // rethrow. The error code is the exception's simple class name.
            if (authenticationStarted) {
                DependencyProvider.trackAnalyticsEvent(
                    AuthenticationFailureAnalyticsEvent(
                        componentType = componentType,
                        sessionId = sessionId,
                        transactionId = "",
                        errorCode = e.javaClass.simpleName,
                        errorMessage = e.message ?: "Authentication failed"
                    )
                )
            }
            throw e
        } finally {
            // Runs on every exit, including early returns and throws, so onAuthenticationCompleted
            // can fire more than once in a single flow.
            config.onAuthenticationCompleted()
        }
    }

    /**
     * Maps a PreInitiateAuthenticationResponse to a PreInitiateIntegratedAuthenticationSuccessResponse.
     */
    private fun mapPreInitiateAuthenticationResult(response: PreInitiateAuthenticationResponse): PreInitiateSuccessAuthenticationResult {
        // Unrecognised state strings become null rather than failing.
        val state = when (response.state) {
            "AuthenticationFailed" -> StateType.AUTHENTICATION_FAILED
            "AuthenticationError" -> StateType.AUTHENTICATION_ERROR
            "PendingClientData" -> StateType.PENDING_CLIENT_DATA
            "AuthenticationSuccessful" -> StateType.AUTHENTICATION_SUCCESSFUL
            "PendingCustomerChallenge" -> StateType.PENDING_CUSTOMER_CHALLENGE
            "AuthenticationRejected" -> StateType.AUTHENTICATION_REJECTED
            else -> null
        }
        // Fields are passed positionally, and fingerprintData is carried in its string form.
        val success = PreInitiateIntegratedAuthenticationSuccessResponse(
            response.authenticationId,
            state,
            response.scaMandated,
            response.applicableExemptions,
            response.threeDSecureVersion,
            response.fingerprintUrl,
            response.fingerprintData?.toString(),
            response.threeDSecureSupported,
            response.recommendedChallengeIndicator
        )
        return PreInitiateSuccessAuthenticationResult(success)
    }

    /**
     * Maps an InitiateAuthenticationResponse to an InitiateIntegratedAuthenticationSuccessResponse.
     */
    private fun mapInitiateAuthenticationResult(response: InitiateAuthenticationResponse): AuthenticationResult {
        // The ECI prefers electronicCommerceIndicator and falls back to eci. The challenge data is
        // carried as a string.
        val success = InitiateIntegratedAuthenticationSuccessResponse(
            uniqueId = response.uniqueId,
            state = response.state,
            transactionStatus = response.transactionStatus,
            electronicCommerceIndicator = response.electronicCommerceIndicator ?: response.eci,
            exemptionGranted = response.exemptionGranted,
            exemptionGrantedByIssuer = response.exemptionGrantedByIssuer,
            acsUrl = response.acsUrl,
            challengeData = response.challengeData?.toString(),
            stateData = response.stateData?.let {
                // The stateData entries are cast to nullable strings, so code and reason must be
                // strings or absent.
                InitiateIntegratedAuthenticationSuccessResponse.StateData(
                    code = it["code"] as String?,
                    reason = it["reason"] as String?
                )
            },
            cardholderInfo = response.cardholderInfo
        )
        return InitiateIntegratedSuccessAuthenticationResult(success)
    }

    /**
     * Collects browser data using Android APIs instead of web APIs.
     */
    private fun collectBrowserData(): BrowserData {
        // Reads the default locale and the current display metrics at call time, not at
        // construction.
        val locale = Locale.getDefault()
        val displayMetrics = context.resources.displayMetrics
        // getOffset gives milliseconds east of UTC at the current instant, and dividing by 60000
        // gives minutes. For example, 7200000 ms becomes 120 for a zone two hours ahead.
        val timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 // Convert to minutes with sign, DST included

        // Browser-like user agent built from the device's Android version and model
        val deviceInfo = "Android ${Build.VERSION.RELEASE}; ${Build.MODEL}"
        // For release 13 and model M, this gives Mozilla/5.0 (Android 13; M) AppleWebKit/537.36.
        val userAgent = "Mozilla/5.0 ($deviceInfo) AppleWebKit/537.36"

        // Width and height are in physical pixels for the current orientation. The language tag
        // comes from the default locale.
        return BrowserData(
            colorDepth = DEFAULT_COLOR_DEPTH, // Common Android default
            javaEnabled = DEFAULT_JAVA_ENABLED, // Not applicable on Android
            language = locale.toLanguageTag(),
            screenHeight = displayMetrics.heightPixels,
            screenWidth = displayMetrics.widthPixels,
            timeZone = timezoneOffset,
            userAgent = userAgent
        )
    }

    /**
     * Converts challenge data that might be Base64 encoded JSON to a Map format.
     */
    private fun convertChallengeData(challengeData: Any?): Map<String, Any> {
        // The result is read only by the challenge branch, through its three request keys. Null
        // gives an empty map, and any other type is wrapped under data. In both cases no request
        // is found, so the challenge is treated as a timeout.
        when (challengeData) {
            null -> {
                return emptyMap()
            }

            is Map<*, *> -> {
                // Already in correct format
                return try {
                    // Map input is passed through. The lookups expect the request under string
                    // keys.
                    @Suppress("UNCHECKED_CAST")
                    challengeData as Map<String, Any>
                } catch (e: Exception) {
                    challengeData.entries.associate { it.key.toString() to (it.value ?: "") }
                }
            }

            is String -> {
                // Base64 decoding and JSON parsing both throw on unsuitable input, and either
                // failure falls through to the raw-string map below.
                return try {
                    // Try to decode as Base64 encoded JSON first
                    val base64Decoded = Base64.decode(challengeData, Base64.DEFAULT)
                    val jsonString = String(base64Decoded, Charsets.UTF_8)
                    val jsonObject = JSONObject(jsonString)

                    // Keep the raw request and add all decoded properties
                    mutableMapOf<String, Any>().apply {
                        // The raw string is stored first, so a decoded JSON property with the same
                        // key replaces it.
                        put("creq", challengeData)
                        put("challengeRequest", challengeData)

                        // Add all properties from decoded JSON
                        jsonObject.keys().forEach { key: String ->
                            try {
                                // A value that cannot be read is skipped, and the remaining
                                // properties are kept.
                                put(key, jsonObject.get(key))
                            } catch (e: Exception) {
                                // Skip invalid values
                            }
                        }
                    }.toMap()
                } catch (e: Exception) {
                    // If not valid Base64 JSON, create structured object with raw string
                    mapOf(
                        "challengeToken" to challengeData,
                        "creq" to challengeData,
                        "challengeRequest" to challengeData
                    )
                }
            }

            else -> {
                // For any other object type, wrap its string form
                return mapOf("data" to challengeData.toString())
            }
        }
    }

    /**
     * Validates that the SCA exemption is one of the exemptions allowed for the merchant SDK.
     */
    private fun validateScaExemption(scaExemption: ScaExemptionType?) {
        // Five types are accepted. Null passes, so a missing exemption is left for the caller to
        // handle.
        val allowedExemptions = listOf(
            ScaExemptionType.ANONYMOUS_CARD,
            ScaExemptionType.LOW_VALUE,
            ScaExemptionType.SECURE_CORPORATE,
            ScaExemptionType.TRANSACTION_RISK_ANALYSIS,
            ScaExemptionType.TRUSTED_BENEFICIARY
        )

        // The message lists the allowed values using joinToString.
        if (scaExemption != null && !allowedExemptions.contains(scaExemption)) {
            val errorMessage = "Invalid SCA exemption: $scaExemption. Valid values are: ${allowedExemptions.joinToString()}"

            // Track SCA exemption error analytics (SDK0555)
            config.sessionId?.let { sessionId ->
                try {
                    // Tracked only when a session id exists. A failure to track is swallowed, so
                    // the exception below is still thrown.
                    DependencyProvider.trackAnalyticsEvent(
                        ComponentErrorAnalyticsEvent(
                            errorCode = "SDK0555",
                            errorMessage = errorMessage,
                            sessionId = sessionId,
                            componentId = componentType
                        )
                    )
                } catch (e: Exception) {
                    // Analytics are optional - don't fail if they're not configured
                }
            }

            throw TransactionAuthenticationInvalidException()
        }
    }

    /**
     * Checks if the 3D Secure integrated authentication module of the card service is active.
     */
    private suspend fun isThreeDSServiceEnabled(): Boolean {
        // Any exception, including one from the service call, gives false.
        return try {
            val merchantActiveServices = unityService.getActiveServices()

            when (merchantActiveServices) {
                is NetworkResult.Success -> {
                    // The card service is found by id, and its absence means the check returns
                    // false.
                    val cardService = merchantActiveServices.data.find {
                        it.id == "cardService"
                    }
                    if (cardService == null) {
                        return false
                    }

                    // Returns true only when the integrated authentication module exists and
                    // reports isActive. A missing module gives false.
                    return cardService.modules.find {
                        it.id == "threeDSecureIntegratedAuthenticationService"
                    }?.isActive ?: false
                }
                is NetworkResult.Error -> {
                    // Return false for safety
                    false
                }
            }
        } catch (e: Exception) {
            // Return false on any error for safety
            false
        }
    }

    /**
     * The fingerprint and challenge event strings must equal what those components return. The
     * fingerprint when compares literals with the same text.
     */
    companion object {
        const val FINGERPRINT_TIMEOUT_EVENT = "unity-3ds-fingerprint-timeout"
        const val FINGERPRINT_COMPLETED_EVENT = "unity-3ds-fingerprint-completed"
        const val FINGERPRINT_CALLBACK_URL_EMPTY_EVENT = "unity-3ds-fingerprint-callback-url-empty"
        const val CHALLENGE_TIMEOUT_EVENT = "unity-3ds-challenge-timeout"
        const val CHALLENGE_COMPLETED_EVENT = "unity-3ds-challenge-completed"
        const val DEFAULT_FINGERPRINT_TIMEOUT_SEC = 10
        const val DEFAULT_CALLBACK_URL = "https://checkout.example/"
        /**
         * Colour depth and the Java flag are fixed values sent with every browser data.
         */
        const val DEFAULT_COLOR_DEPTH = 24
        const val DEFAULT_JAVA_ENABLED = false
        const val DEFAULT_USER_AGENT_PREFIX = "Mozilla/5.0 (Android"
        const val DEFAULT_USER_AGENT_SUFFIX = ") AppleWebKit/537.36"
    }
}

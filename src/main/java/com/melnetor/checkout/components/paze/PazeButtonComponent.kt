/*
 * Runs a wallet checkout behind a Compose button, from config checks to a submitted card
 * transaction. When the view is first composed, the component validates its configuration and
 * shows the button. A click creates a checkout session through `unityService` and opens the
 * returned URL in a custom tab. The redirect result comes back through `PazeRedirectRegistry` or
 * `handleCheckoutResult`. The code then completes the session, decrypts the secured payload and
 * submits a card transaction built from the network token. Mutable fields such as `pazeSessionId`,
 * `checkoutCompleteCode` and the two progress flags carry the flow across the browser round trip,
 * and each stage reports to merchant callbacks and analytics in a fixed order.
 */
package com.melnetor.checkout.components.paze

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.melnetor.checkout.R
import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentLifecycleAnalyticsEvent
import com.melnetor.checkout.analytics.LifecycleEventType
import com.melnetor.checkout.analytics.PaymentLifecycleAnalyticsEvent
import com.melnetor.checkout.analytics.PazeAuthorisationFailedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeButtonClickAnalyticsEvent
import com.melnetor.checkout.analytics.PazeButtonRenderedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeCheckoutAbandonedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeCheckoutCompletedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeCheckoutFailedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeCompleteFailedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeDecryptionCancelledAnalyticsEvent
import com.melnetor.checkout.analytics.PazeDecryptionCompletedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeDecryptionFailedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeDecryptionInitiatedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeErrorAnalyticsData
import com.melnetor.checkout.analytics.PazePopupLaunchedAnalyticsEvent
import com.melnetor.checkout.analytics.PazeReasonAnalyticsData
import com.melnetor.checkout.analytics.PazeSdkInitialisationFailedAnalyticsEvent
import com.melnetor.checkout.analytics.common.PostAuthorisationAnalyticsEvent
import com.melnetor.checkout.analytics.common.PreAuthorisationAnalyticsEvent
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationException
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationFieldError
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationResult
import com.melnetor.checkout.components.paze.exceptions.PazeCheckoutLaunchException
import com.melnetor.checkout.components.paze.exceptions.PazeCheckoutResponseMissingException
import com.melnetor.checkout.components.paze.exceptions.PazeCompleteResponseMissingException
import com.melnetor.checkout.components.paze.exceptions.PazeCompleteSecuredPayloadMissingException
import com.melnetor.checkout.components.paze.exceptions.PazeConfigurationException
import com.melnetor.checkout.components.paze.exceptions.PazeConfigurationValidationFailedException
import com.melnetor.checkout.components.paze.exceptions.PazeDecryptFailedException
import com.melnetor.checkout.components.paze.exceptions.PazeInitializationFailedException
import com.melnetor.checkout.components.paze.exceptions.PazeMerchantCategoryCodeRequiredException
import com.melnetor.checkout.components.paze.exceptions.PazePaymentFailedException
import com.melnetor.checkout.components.paze.exceptions.PazeProviderException
import com.melnetor.checkout.components.paze.exceptions.PazeTransactionFailedException
import com.melnetor.checkout.components.paze.exceptions.toPazeFailedSubmitResult
import com.melnetor.checkout.components.paze.payment.CustomTabLauncher
import com.melnetor.checkout.components.paze.payment.LaunchError
import com.melnetor.checkout.components.paze.payment.LaunchResult
import com.melnetor.checkout.components.paze.payment.PazeCheckoutResult
import com.melnetor.checkout.components.paze.payment.PazeRedirectRegistry
import com.melnetor.checkout.components.paze.types.PazeCheckoutResultType
import com.melnetor.checkout.components.paze.types.PazeCheckoutReviewData
import com.melnetor.checkout.components.paze.types.PazeCompleteDecoded
import com.melnetor.checkout.components.paze.types.PazeCompleteResult
import com.melnetor.checkout.components.paze.types.PazePreAuthorisationResult
import com.melnetor.checkout.components.paze.types.PazeTransactionInitData
import com.melnetor.checkout.components.paze.ui.PazeButtonComponentView
import com.melnetor.checkout.components.paze.utils.PazeValidationUtils
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.SdkErrorCodes
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.StateData
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.UnknownSubmitResult
import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.services.kount.RiskScreeningData
import com.melnetor.checkout.services.kount.RiskScreeningRequestData
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionRequest
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionRequestData
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponseFailed
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponseProviderError
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionResponseSuccess
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionTransactionOptions
import com.melnetor.checkout.services.models.paze.PazeCompleteSessionTransactionValue
import com.melnetor.checkout.services.models.paze.PazeCreateSessionCobrand
import com.melnetor.checkout.services.models.paze.PazeCreateSessionData
import com.melnetor.checkout.services.models.paze.PazeCreateSessionRequest
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseFailed
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseProviderError
import com.melnetor.checkout.services.models.paze.PazeCreateSessionResponseSuccess
import com.melnetor.checkout.services.models.paze.PazeCreateSessionTransactionValue
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenRequest
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseFailed
import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseSuccess
import com.melnetor.checkout.services.models.transaction.AddressVerification
import com.melnetor.checkout.services.models.transaction.Amounts
import com.melnetor.checkout.services.models.transaction.CardData
import com.melnetor.checkout.services.models.transaction.FundingData
import com.melnetor.checkout.services.models.transaction.Recurring
import com.melnetor.checkout.services.models.transaction.TransactionMethod
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.FailedTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.MerchantTransactionResponse
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider
import com.melnetor.checkout.utils.RiskScreeningValidationUtils
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Collaborators default to `DependencyProvider` instances. The scope runs on the main dispatcher,
 * so the Compose state written by the flow is changed from coroutines on the main thread.
 */
class PazeButtonComponent internal constructor(
    config: PazeButtonComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
    private val unityService: UnityService = DependencyProvider.provideUnityService(),
    private val resourceProvider: ResourceProvider = DependencyProvider.provideResourceProvider(),
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : BaseCheckoutComponent<PazeButtonComponentConfig, PazeButtonComponentResource>(
    name = "paze-button",
    checkoutConfig = sdkConfig,
    config = config
) {

    companion object {
        /**
         * The maximum lengths checked by `validateClientPresentationConfig` and
         * `validateCheckoutConfig`; a null value counts as length 0.
         */
        private const val MAX_CLIENT_NAME_LENGTH = 50
        private const val MAX_BRAND_NAME_LENGTH = 50
        private const val MAX_STATEMENT_DESCRIPTOR_LENGTH = 25
        private const val MAX_SESSION_ID_LENGTH = 255
        private const val ACTION_CODE_START_FLOW = "START_FLOW"
        private const val INTENT_EXPRESS_CHECKOUT = "EXPRESS_CHECKOUT"
        private const val SHIPPING_PREFERENCE_NONE = "NONE"
        private const val TRANSACTION_TYPE_PURCHASE = "PURCHASE"
        private const val PAYLOAD_TYPE_PAYMENT = "PAYMENT"
        /**
         * Serves both as the filter for configured networks and as the reference for "all networks
         * selected" in `getAcceptedPaymentCardNetworks`.
         */
        private val DEFAULT_ACCEPTED_PAYMENT_CARD_NETWORKS = listOf("VISA", "MASTERCARD", "DISCOVER")
    }

    /**
     * Callbacks and per-attempt values are read from this property at the moment they are used. A
     * config swapped in while a flow is running therefore affects the flow's later steps.
     */
    override var config: PazeButtonComponentConfig = config

    /**
     * Blocks repeated clicks only until the custom tab has opened or launching has failed. After
     * that, `awaitingCheckoutResult` tracks the pending browser round trip.
     */
    private var isPaymentInProgress = false
    /**
     * Set to true only after a successful launch. `handleHostResumed` uses it to treat a return to
     * the foreground without a result as an abandoned checkout, and `processCheckoutResult` and
     * `onDetached` clear it.
     */
    private var awaitingCheckoutResult = false
    /**
     * Keeps the MOUNT lifecycle event to one per component instance, even if presentment is
     * initialised again.
     */
    private var hasMountBeenEmitted = false
    /**
     * Taken from a successful create-session response and preferred over the configured session
     * ids when the complete request is built.
     */
    private var pazeSessionId: String? = null
    /**
     * Holds the redirect's complete response; `buildCompleteSessionRequest` refuses to run while
     * it is null or blank.
     */
    private var checkoutCompleteCode: String? = null
    /**
     * Holds the decoded review data from the latest successful checkout result; each click resets
     * it to null.
     */
    private var reviewData: PazeCheckoutReviewData? = null
    /**
     * A weak reference, so holding the launching activity does not keep it in memory after it is
     * destroyed.
     */
    private var hostActivityRef: WeakReference<Activity>? = null

    /**
     * Compose state read by the view; it is true while the session is created and while the
     * complete, decrypt and authorise steps run.
     */
    internal var isLoading by mutableStateOf(false)
        private set

    /**
     * Becomes true only after every presentment check passes; `buildView` draws nothing while it
     * is false.
     */
    internal var isButtonVisible by mutableStateOf(false)
        private set

    /**
     * Mirrors `config.style` in Compose state so that `updateConfig` triggers a recomposition with
     * the new style.
     */
    internal var style by mutableStateOf(config.style)
        private set

    init {
        // The component sends its own MOUNT and UNMOUNT events in `initialisePresentment` and
        // `onDetached` instead.
        lifecycleAnalyticsEnabled = false
    }

    /**
     * Carries the three identifiers shared by every analytics event and offers one builder per
     * event. `emitPazeAnalytics` uses a fresh instance as the receiver of each builder lambda.
     */
    internal data class PazeAnalyticsContext(
        val sessionId: String,
        val componentId: String,
        val merchantTransactionId: String
    ) {

        fun buttonRendered() = PazeButtonRenderedAnalyticsEvent(
            sessionId = sessionId,
            componentId = componentId,
            merchantTransactionId = merchantTransactionId
        )

        fun buttonClick() = PazeButtonClickAnalyticsEvent(
            sessionId = sessionId,
            componentId = componentId,
            merchantTransactionId = merchantTransactionId
        )

        fun sdkInitialisationFailed(data: PazeErrorAnalyticsData) =
            PazeSdkInitialisationFailedAnalyticsEvent(
                sessionId = sessionId,
                componentId = componentId,
                merchantTransactionId = merchantTransactionId,
                additionalData = data
            )

        fun checkoutFailed(data: PazeErrorAnalyticsData) =
            PazeCheckoutFailedAnalyticsEvent(
                sessionId = sessionId,
                componentId = componentId,
                merchantTransactionId = merchantTransactionId,
                additionalData = data
            )

        fun popupLaunched() = PazePopupLaunchedAnalyticsEvent(
            sessionId = sessionId,
            componentId = componentId,
            merchantTransactionId = merchantTransactionId
        )

        fun checkoutAbandoned(data: PazeReasonAnalyticsData? = null) =
            PazeCheckoutAbandonedAnalyticsEvent(
                sessionId = sessionId,
                componentId = componentId,
                merchantTransactionId = merchantTransactionId,
                additionalData = data
            )

        fun checkoutCompleted() = PazeCheckoutCompletedAnalyticsEvent(
            sessionId = sessionId,
            componentId = componentId,
            merchantTransactionId = merchantTransactionId
        )

        fun completeFailed(data: PazeErrorAnalyticsData) =
            PazeCompleteFailedAnalyticsEvent(
                sessionId = sessionId,
                componentId = componentId,
                merchantTransactionId = merchantTransactionId,
                additionalData = data
            )

        fun decryptionInitiated() = PazeDecryptionInitiatedAnalyticsEvent(
            sessionId = sessionId,
            componentId = componentId,
            merchantTransactionId = merchantTransactionId
        )

        fun decryptionCompleted() = PazeDecryptionCompletedAnalyticsEvent(
            sessionId = sessionId,
            componentId = componentId,
            merchantTransactionId = merchantTransactionId
        )

        fun decryptionFailed(data: PazeErrorAnalyticsData) =
            PazeDecryptionFailedAnalyticsEvent(
                sessionId = sessionId,
                componentId = componentId,
                merchantTransactionId = merchantTransactionId,
                additionalData = data
            )

        fun decryptionCancelled() = PazeDecryptionCancelledAnalyticsEvent(
            sessionId = sessionId,
            componentId = componentId,
            merchantTransactionId = merchantTransactionId
        )

        fun authorisationFailed(data: PazeErrorAnalyticsData) =
            PazeAuthorisationFailedAnalyticsEvent(
                sessionId = sessionId,
                componentId = componentId,
                merchantTransactionId = merchantTransactionId,
                additionalData = data
            )

        /**
         * Uses the generic payment lifecycle event with a fixed event name and component type
         * rather than a dedicated event class.
         */
        fun transactionInitiated() = PaymentLifecycleAnalyticsEvent(
            eventName = "PazeTransactionInitiated",
            sessionId = sessionId,
            componentType = "PazeButton",
            transactionId = merchantTransactionId
        )

        /**
         * Sent when `onPreAuthorisation` returns `Cancel`; it shares the generic event shape with
         * `transactionInitiated`.
         */
        fun authorisationCancelled() = PaymentLifecycleAnalyticsEvent(
            eventName = "PazeAuthorisationCancelled",
            sessionId = sessionId,
            componentType = "PazeButton",
            transactionId = merchantTransactionId
        )

        /**
         * Passes its arguments by position, and the last one is always false here.
         */
        fun preAuthorisation() = PreAuthorisationAnalyticsEvent(
            "Paze",
            sessionId,
            merchantTransactionId,
            false
        )

        fun postAuthorisation() = PostAuthorisationAnalyticsEvent(
            componentType = "Paze",
            sessionId = sessionId,
            transactionId = merchantTransactionId
        )
    }

    /**
     * Groups the three values whose lengths `validateClientPresentationConfig` limits, pulled from
     * the checkout and component configs by `getClientConfig`.
     */
    internal data class PazeClientConfig(
        val name: String?,
        val brandName: String?,
        val statementDescriptor: String?
    )

    /**
     * Result of mapping a transaction response. `failedSubmitResult` is set only for failed
     * responses, which `handlePazeTransactionResponse` turns into an exception. The state fields
     * are filled only for merchant responses.
     */
    internal data class PazeMappedSubmitResponse(
        val submitResult: SubmitResult,
        val failedSubmitResult: FailedSubmitResult? = null,
        val providerResponseCode: String? = null,
        val transactionState: String? = null,
        val stateDataCode: String? = null,
        val stateDataMessage: String? = null,
        val httpStatusCode: Int? = null
    )

    /**
     * Entry point for a redirect result delivered from outside the component. Processing suspends
     * on network calls, so it runs in the component's scope and returns at once.
     */
    fun handleCheckoutResult(result: PazeCheckoutResult) {
        coroutineScope.launch {
            processCheckoutResult(result)
        }
    }

    /**
     * Takes a result the registry holds, if any, and hands it on. The Boolean lets the resume
     * handler tell a delivered result apart from an abandoned checkout.
     */
    private fun consumePendingCheckoutResult(): Boolean {
        val result = PazeRedirectRegistry.consumePendingResult() ?: return false
        handleCheckoutResult(result)
        return true
    }

    // The host came back to the foreground without a redirect result, so the checkout was left unfinished.
    private fun handleHostResumed() {
        // The pending result is checked first. If the redirect arrived while the host was paused,
        // it is processed normally instead of being reported as abandoned.
        val handledPendingResult = consumePendingCheckoutResult()
        if (awaitingCheckoutResult && !handledPendingResult) {
            // Resets the flow so the button can start a new attempt; the incomplete callback and
            // analytics then run in the scope because `getResource` and the callbacks are called
            // from there.
            awaitingCheckoutResult = false
            isPaymentInProgress = false
            isLoading = false
            coroutineScope.launch {
                emitPazeAnalytics {
                    checkoutAbandoned(
                        PazeReasonAnalyticsData(getResource().checkoutCancelledReason)
                    )
                }
                config.onCheckoutIncomplete?.invoke(
                    com.melnetor.checkout.components.paze.types.PazeCheckoutResult(
                        result = PazeCheckoutResultType.INCOMPLETE,
                        reason = getResource().checkoutCancelledReason
                    )
                )
            }
        }
    }

    /**
     * Runs the configuration checks before warming the custom tab, so an invalid config never
     * warms a browser session. Any exception hides the button, reports presentment as false and
     * goes to `onError`. On success the button shows even when `canLaunchCustomTab` is false; only
     * `onPresentmentResolved` receives that answer.
     */
    internal fun initialisePresentment(context: Context) {
        try {
            validateComponentConfig()
            validateStaticIdentity()
            CustomTabLauncher.warmup(context)
            config.onInit?.invoke()
            isButtonVisible = true
            // The flag is set before the event is sent, so a later call cannot emit MOUNT a second
            // time.
            if (!hasMountBeenEmitted) {
                hasMountBeenEmitted = true
                checkoutConfig.analyticsEvent?.invoke(
                    ComponentLifecycleAnalyticsEvent(
                        eventType = LifecycleEventType.MOUNT,
                        componentId = containerId,
                        sessionId = checkoutConfig.session.sessionId
                    )
                )
            }
            config.onPresentmentResolved?.invoke(CustomTabLauncher.canLaunchCustomTab(context))
            emitPazeAnalytics { buttonRendered() }
        } catch (sdkException: BaseSdkException) {
            isButtonVisible = false
            config.onPresentmentResolved?.invoke(false)
            config.onError?.invoke(sdkException)
            emitPazeAnalytics { sdkInitialisationFailed(PazeErrorAnalyticsData.from(sdkException)) }
        } catch (exception: Exception) {
            isButtonVisible = false
            config.onPresentmentResolved?.invoke(false)
            config.onError?.invoke(PazePaymentFailedException(exception))
            emitPazeAnalytics { sdkInitialisationFailed(PazeErrorAnalyticsData.from(exception)) }
        }
    }

    /**
     * Ignores the click while an earlier attempt is still before its launch. Validation runs
     * before `onPazeButtonClicked`, so an invalid config never reports a click. The per-attempt
     * fields are reset so that a session id or complete code left by an earlier attempt is not
     * reused. `launchCheckout` handles its own session and launch failures, so these catch blocks
     * mainly see validation errors and exceptions thrown by the click callback.
     */
    internal suspend fun handleButtonClick(context: Context) {
        if (isPaymentInProgress) {
            return
        }

        try {
            validateCheckoutConfig()
            config.onPazeButtonClicked?.invoke()
            emitPazeAnalytics { buttonClick() }
            isPaymentInProgress = true
            awaitingCheckoutResult = false
            pazeSessionId = null
            checkoutCompleteCode = null
            reviewData = null
            launchCheckout(context)
        } catch (sdkException: BaseSdkException) {
            isPaymentInProgress = false
            config.onError?.invoke(sdkException)
            emitPazeAnalytics { checkoutFailed(PazeErrorAnalyticsData.from(sdkException)) }
        } catch (exception: Exception) {
            isPaymentInProgress = false
            config.onError?.invoke(PazePaymentFailedException(exception))
            emitPazeAnalytics { checkoutFailed(PazeErrorAnalyticsData.from(exception)) }
        }
    }

    /**
     * Clearing both flags means a later ON_RESUME is not reported as an abandoned checkout once
     * the component is detached.
     */
    override fun onDetached() {
        isPaymentInProgress = false
        awaitingCheckoutResult = false
        emitUnmount()
    }

    /**
     * Style lives in separate Compose state, so it has to be copied here in addition to the base
     * update.
     */
    override fun updateConfig(newConfig: PazeButtonComponentConfig) {
        super.updateConfig(newConfig)
        style = newConfig.style
    }

    private fun emitUnmount() {
        checkoutConfig.analyticsEvent?.invoke(
            ComponentLifecycleAnalyticsEvent(
                eventType = LifecycleEventType.UNMOUNT,
                componentId = containerId,
                sessionId = checkoutConfig.session.sessionId
            )
        )
    }

    /**
     * Checks, in order, the client id, the presentation field lengths and the currency; only "USD"
     * passes. The currency error message includes the value that was configured.
     */
    private fun validateComponentConfig() {
        validateSessionClient()
        validateClientPresentationConfig()
        if (checkoutConfig.transactionData.currency != "USD") {
            throw PazeConfigurationValidationFailedException(
                "SDK1213",
                SdkErrorCodes.getMessage(
                    "SDK1213",
                    mapOf("currency" to checkoutConfig.transactionData.currency)
                )
            )
        }
    }

    /**
     * Runs both at presentment and at each click, with the same email and phone values from the
     * config.
     */
    private fun validateStaticIdentity() {
        PazeValidationUtils.validateStaticIdentity(
            emailAddress = config.emailAddress,
            phoneNumber = config.phoneNumber
        )
    }

    private fun validateSessionClient() {
        val pazeClientId = getPazeClientId()
        // Covers a missing funding-type chain as well as a blank id, since `getPazeClientId`
        // returns null for both.
        if (pazeClientId.isNullOrBlank()) {
            throw PazeConfigurationValidationFailedException("SDK1202")
        }
    }

    /**
     * A null field passes as length 0. For example, a 51-character client name fails with the
     * first error, while a 50-character one passes.
     */
    private fun validateClientPresentationConfig() {
        val clientConfig = getClientConfig()
        if ((clientConfig.name?.length ?: 0) > MAX_CLIENT_NAME_LENGTH) {
            throw PazeConfigurationValidationFailedException(
                "SDK1203"
            )
        }
        if ((clientConfig.brandName?.length ?: 0) > MAX_BRAND_NAME_LENGTH) {
            throw PazeConfigurationValidationFailedException(
                "SDK1204"
            )
        }
        if ((clientConfig.statementDescriptor?.length ?: 0) > MAX_STATEMENT_DESCRIPTOR_LENGTH) {
            throw PazeConfigurationValidationFailedException(
                "SDK1205"
            )
        }
    }

    /**
     * Per-click checks that can change after presentment: identity, an amount strictly above zero
     * (0.0 fails) and a configured session id of at most 255 characters.
     */
    private fun validateCheckoutConfig() {
        validateStaticIdentity()
        if (checkoutConfig.transactionData.amount <= 0.0) {
            throw PazeConfigurationValidationFailedException("SDK1229")
        }
        if ((config.sessionId?.length ?: 0) > MAX_SESSION_ID_LENGTH) {
            throw PazeConfigurationValidationFailedException("SDK1222")
        }
    }

    /**
     * Opens the checkout in a custom tab. Session failures go to `onError` and end the attempt
     * without rethrowing. `createPazeSession` clears `isLoading` in its `finally`, so the spinner
     * covers only the session request and not the launch.
     */
    private suspend fun launchCheckout(context: Context) {
        isLoading = true

        val redirectUrl = try {
            // A success response without a checkout URL is turned into an initialisation error and
            // reaches `onError` through one of the catches below.
            createPazeSession().pazeCheckoutUrl
                ?: throw PazeInitializationFailedException("Paze checkout URL is missing")
        } catch (sdkException: BaseSdkException) {
            config.onError?.invoke(sdkException)
            isPaymentInProgress = false
            isLoading = false
            return
        } catch (exception: Exception) {
            config.onError?.invoke(PazeInitializationFailedException(cause = exception))
            isPaymentInProgress = false
            isLoading = false
            return
        }

        // The activity is found by unwrapping the context. If the context does not wrap one,
        // nothing is registered with the redirect registry.
        findActivity(context)?.let { activity ->
            hostActivityRef = WeakReference(activity)
            PazeRedirectRegistry.register(activity)
        }
        // An `IllegalArgumentException` from the launcher is turned into the same error result as
        // a reported failure, so both share one handling path.
        val launchResult = try {
            CustomTabLauncher.launchPaymentFlow(context, redirectUrl)
        } catch (_: IllegalArgumentException) {
            LaunchResult.Error(LaunchError.LAUNCH_FAILED)
        }

        if (launchResult is LaunchResult.Error) {
            config.onError?.invoke(PazeCheckoutLaunchException())
            isLoading = false
            isPaymentInProgress = false
            return
        }

        // Only a successful launch arms the abandonment check. `isPaymentInProgress` is released
        // so the button works again when the user returns.
        awaitingCheckoutResult = true
        isPaymentInProgress = false
        emitPazeAnalytics { popupLaunched() }
    }

    /**
     * Turns the network result into the success payload or an exception: provider errors, failed
     * responses and transport errors each map to an SDK exception. Every failure sends
     * `checkoutFailed` analytics before being rethrown, and `finally` always clears the loading
     * state.
     */
    private suspend fun createPazeSession(): PazeCreateSessionResponseSuccess {
        try {
            val response = unityService.createPazeSession(buildCreateSessionRequest())

            return when (response) {
                is NetworkResult.Success -> {
                    when (val data = response.data) {
                        is PazeCreateSessionResponseSuccess -> {
                            // Saved for the later complete request, where it takes priority over
                            // the configured session ids.
                            pazeSessionId = data.sessionId
                            data
                        }
                        is PazeCreateSessionResponseProviderError -> {
                            throw PazeProviderException(data)
                        }
                        is PazeCreateSessionResponseFailed -> {
                            throw PazeInitializationFailedException(data)
                        }
                    }
                }
                is NetworkResult.Error -> {
                    throw PazeInitializationFailedException(response.errorMessage)
                }
            }
        } catch (exception: Exception) {
            emitPazeAnalytics { checkoutFailed(PazeErrorAnalyticsData.from(exception)) }
            throw exception
        } finally {
            isLoading = false
        }
    }

    /**
     * Uses the configured session id when present, otherwise the checkout session id; a blank
     * result throws. Billing preference defaults to "ALL" when none is configured. The amount is
     * normalised, so a configured 10.5 is sent as "10.50".
     */
    private fun buildCreateSessionRequest(): PazeCreateSessionRequest {
        val sessionId = config.sessionId ?: checkoutConfig.session.sessionId
        if (sessionId.isBlank()) {
            throw PazeConfigurationException()
        }

        return PazeCreateSessionRequest(
            data = PazeCreateSessionData(
                sessionId = sessionId,
                emailAddress = config.emailAddress,
                phoneNumber = config.phoneNumber,
                callbackURLScheme = "pxpcheckout://paze",
                actionCode = ACTION_CODE_START_FLOW,
                intent = INTENT_EXPRESS_CHECKOUT,
                transactionValue = PazeCreateSessionTransactionValue(
                    transactionCurrency = checkoutConfig.transactionData.currency,
                    transactionAmount = formatPazeTransactionAmount(checkoutConfig.transactionData.amount)
                ),
                shippingPreference = SHIPPING_PREFERENCE_NONE,
                billingPreference = config.billingPreference?.name ?: "ALL",
                cobrand = config.cobrand?.map { cobrand ->
                    PazeCreateSessionCobrand(
                        name = cobrand.cobrandName,
                        benefitsOffered = cobrand.benefitsOffered
                    )
                },
                acceptedShippingCountries = config.acceptedShippingCountries,
                acceptedPaymentCardNetworks = getAcceptedPaymentCardNetworks(),
                clientName = checkoutConfig.clientName
            )
        )
    }

    // An empty list means every default network is accepted; null means no usable restriction was configured.
    private fun getAcceptedPaymentCardNetworks(): List<String>? {
        val configuredNetworks = config.acceptedPaymentCardNetworks
        // A null or empty configuration sends no network list.
        if (configuredNetworks.isNullOrEmpty()) {
            return null
        }

        // Takes the names of the configured networks, keeps those in the default list and removes
        // duplicates. For example, [VISA, VISA, MASTERCARD] becomes [VISA, MASTERCARD], while all
        // three defaults give a list of size 3.
        val supportedNetworks = configuredNetworks
            .map { it.name }
            .filter { it in DEFAULT_ACCEPTED_PAYMENT_CARD_NETWORKS }
            .distinct()

        // Selecting every default network sends an empty list instead of naming all three.
        if (supportedNetworks.size == DEFAULT_ACCEPTED_PAYMENT_CARD_NETWORKS.size) {
            return emptyList()
        }

        // If none of the configured networks is in the default list, the result is null, the same
        // as configuring nothing.
        return supportedNetworks.takeIf { it.isNotEmpty() }
    }

    /**
     * Walks the optional funding-type chain; a blank id is treated as absent.
     */
    private fun getPazeClientId(): String? {
        return checkoutConfig.session.allowedFundingTypes?.wallets?.paze?.clientId?.takeIf { it.isNotBlank() }
    }

    /**
     * Maps the checkout client name, the site name and the component payment description onto the
     * three length-limited presentation fields.
     */
    private fun getClientConfig(): PazeClientConfig {
        return PazeClientConfig(
            name = checkoutConfig.clientName,
            brandName = checkoutConfig.siteName,
            statementDescriptor = config.paymentDescription
        )
    }

    /**
     * Unwraps nested `ContextWrapper`s until it reaches an `Activity`. It returns null once the
     * chain reaches a context that is not a wrapper.
     */
    private fun findActivity(context: Context): Activity? {
        var currentContext = context
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return null
    }

    /**
     * Clears both flags before anything else, so an ON_RESUME during processing is not reported as
     * abandonment. Success, cancel and error results go to different handlers. Every exception
     * from the success path ends up in `onError`, non-SDK ones wrapped, and `finally` always
     * clears the loading state.
     */
    private suspend fun processCheckoutResult(result: PazeCheckoutResult) {
        awaitingCheckoutResult = false
        isPaymentInProgress = false

        try {
            when (result) {
                is PazeCheckoutResult.Success -> handleSuccessfulCheckoutResult(result)
                is PazeCheckoutResult.Canceled -> {
                    emitPazeAnalytics {
                        checkoutAbandoned(
                            PazeReasonAnalyticsData(getResource().checkoutCancelledReason)
                        )
                    }
                    config.onCheckoutIncomplete?.invoke(
                        com.melnetor.checkout.components.paze.types.PazeCheckoutResult(
                            result = PazeCheckoutResultType.INCOMPLETE,
                            reason = getResource().checkoutCancelledReason
                        )
                    )
                }
                is PazeCheckoutResult.Error -> {
                    // The error reason's description becomes the message of the payment-failed
                    // exception.
                    config.onError?.invoke(PazePaymentFailedException(result.reason.description()))
                }
            }
        } catch (sdkException: BaseSdkException) {
            config.onError?.invoke(sdkException)
        } catch (exception: Exception) {
            config.onError?.invoke(PazePaymentFailedException(exception))
        } finally {
            isLoading = false
        }
    }

    /**
     * Requires decoded review data and stores the complete code before the merchant callback runs,
     * because `handleOnComplete` builds its request from that field.
     */
    private suspend fun handleSuccessfulCheckoutResult(result: PazeCheckoutResult.Success) {
        val decodedResponse = result.reviewData ?: throw PazeCheckoutResponseMissingException()

        checkoutCompleteCode = result.completeResponse

        val publicResult = com.melnetor.checkout.components.paze.types.PazeCheckoutResult(
            result = PazeCheckoutResultType.COMPLETE,
            checkoutDecodedResponse = decodedResponse
        )
        reviewData = publicResult.checkoutDecodedResponse

        // The merchant can reject the checkout by returning false from the callback.
        val shouldContinue = config.onCheckoutComplete?.invoke(publicResult) ?: true
        if (shouldContinue) {
            emitPazeAnalytics { checkoutCompleted() }
            handleOnComplete()
        } else {
            emitPazeAnalytics {
                checkoutAbandoned(
                    PazeReasonAnalyticsData(getResource().merchantValidationRejectedReason)
                )
            }
            // A merchant rejection is reported as an incomplete checkout, with a reason different
            // from a user cancel.
            config.onCheckoutIncomplete?.invoke(
                com.melnetor.checkout.components.paze.types.PazeCheckoutResult(
                    result = PazeCheckoutResultType.INCOMPLETE,
                    reason = getResource().merchantValidationRejectedReason
                )
            )
        }
    }

    /**
     * Runs complete, then `onComplete`, then decryption, then authorisation. A null decryption
     * result means it was cancelled or already reported as failed, so the flow stops quietly.
     * Exceptions send `completeFailed` analytics and are rethrown to `processCheckoutResult`,
     * which passes them to `onError`.
     */
    private suspend fun handleOnComplete() {
        isLoading = true

        try {
            val completeResult = performComplete()
            config.onComplete?.invoke(completeResult)
            val decryptedPayload = decryptCompleteResponse(
                completeResult.completeDecodedResponse?.securedPayload
            ) ?: return

            handleAuthorisationFlow(decryptedPayload)
        } catch (exception: Exception) {
            emitPazeAnalytics { completeFailed(PazeErrorAnalyticsData.from(exception)) }
            throw exception
        } finally {
            isLoading = false
        }
    }

    /**
     * Maps a successful response into the public complete result; provider errors, failed
     * responses and transport errors become exceptions. A null transport error message becomes an
     * empty string.
     */
    private suspend fun performComplete(): PazeCompleteResult {
        val response = unityService.completePazeSession(buildCompleteSessionRequest())

        return when (response) {
            is NetworkResult.Success -> {
                when (val data = response.data) {
                    is PazeCompleteSessionResponseSuccess -> {
                        PazeCompleteResult(
                            completeDecodedResponse = PazeCompleteDecoded(
                                payloadId = data.payloadId,
                                sessionId = data.sessionId,
                                securedPayload = data.securePayload
                            )
                        )
                    }
                    is PazeCompleteSessionResponseProviderError -> {
                        throw PazeProviderException(data)
                    }
                    is PazeCompleteSessionResponseFailed -> {
                        throw PazePaymentFailedException(data)
                    }
                }
            }
            is NetworkResult.Error -> {
                throw PazePaymentFailedException(response.errorMessage.orEmpty())
            }
        }
    }

    private fun formatPazeTransactionAmount(amount: Double): String {
        return formatPazeTransactionAmount(BigDecimal.valueOf(amount))
    }

    /**
     * Trims and parses the text before normalising it. If parsing fails, the input comes back
     * unchanged; for example "abc" stays "abc" and " 5 " becomes "5.00".
     */
    private fun formatPazeTransactionAmount(amount: String): String {
        return runCatching {
            formatPazeTransactionAmount(amount.trim().toBigDecimal())
        }.getOrElse {
            amount
        }
    }

    /**
     * Cleans the value and then fixes it at two decimals with HALF_UP rounding. For example,
     * 10.125 cleans to 10.125 and is sent as "10.13", while 19.999999999999996 cleans to 20 and is
     * sent as "20.00".
     */
    private fun formatPazeTransactionAmount(amount: BigDecimal): String {
        return amount
            .cleanPazeAmount()
            .setScale(2, RoundingMode.HALF_UP)
            .toPlainString()
    }

    // Rounds away floating-point noise by using the smallest scale (up to 6) that represents the value.
    private fun BigDecimal.cleanPazeAmount(): BigDecimal {
        // Tries scales 0 to 6 and keeps the first one within 1e-10 of the value. For 10.125, scale
        // 0 gives 10 (off by 0.125), 1 gives 10.1, 2 gives 10.13 (off by 0.005) and 3 gives 10.125
        // exactly.
        for (decimalPlaces in 0..6) {
            val candidate = setScale(decimalPlaces, RoundingMode.HALF_UP)
            if (subtract(candidate).abs().toDouble() < 0.0000000001) {
                return candidate
            }
        }

        // Used when no scale up to 6 is close enough; for example 1.23456789 falls through to
        // 1.23.
        return setScale(2, RoundingMode.HALF_UP)
    }

    /**
     * A missing or blank code throws. Because this runs while the complete request is built, the
     * error appears after the shopper has already finished in the browser.
     */
    private fun getPazeMerchantCategoryCode(): String {
        return checkoutConfig.session.allowedFundingTypes
            ?.wallets
            ?.paze
            ?.merchantCategoryCode
            ?.takeIf { it.isNotBlank() }
            ?: throw PazeMerchantCategoryCodeRequiredException()
    }

    /**
     * Needs the complete code from the redirect. The session id comes first from the created
     * session, then from the config, then from the checkout session. Unlike the create request,
     * the billing preference is sent as null when none is configured.
     */
    private fun buildCompleteSessionRequest(): PazeCompleteSessionRequest {
        val accountPaymentData = checkoutCompleteCode
        if (accountPaymentData.isNullOrBlank()) {
            throw PazeCompleteResponseMissingException()
        }

        val sessionId = pazeSessionId ?: config.sessionId ?: checkoutConfig.session.sessionId
        if (sessionId.isNullOrBlank()) {
            throw PazeConfigurationException()
        }

        return PazeCompleteSessionRequest(
            data = PazeCompleteSessionRequestData(
                transactionType = TRANSACTION_TYPE_PURCHASE,
                sessionId = sessionId,
                code = accountPaymentData,
                transactionOptions = PazeCompleteSessionTransactionOptions(
                    merchantCategoryCode = getPazeMerchantCategoryCode(),
                    billingPreference = config.billingPreference?.name,
                    payloadTypeIndicator = PAYLOAD_TYPE_PAYMENT
                ),
                transactionValue = PazeCompleteSessionTransactionValue(
                    transactionCurrency = checkoutConfig.transactionData.currency,
                    transactionAmount = formatPazeTransactionAmount(checkoutConfig.transactionData.amount)
                )
            )
        )
    }

    /**
     * Never throws. Every failure is wrapped if needed, reported through analytics and `onError`,
     * and returned as null. `decryptionInitiated` is sent before `onPreDecryption`, so a merchant
     * cancel produces both the initiated and the cancelled events. The payload is checked only
     * after the merchant agrees to continue.
     */
    private suspend fun decryptCompleteResponse(
        securedPayload: String?
    ): PazeDecryptTokenResponseSuccess? {
        try {
            emitPazeAnalytics { decryptionInitiated() }
            val shouldContinue = config.onPreDecryption?.invoke() ?: true
            if (!shouldContinue) {
                emitPazeAnalytics { decryptionCancelled() }
                return null
            }

            if (securedPayload.isNullOrBlank()) {
                throw PazeCompleteSecuredPayloadMissingException()
            }

            val response = unityService.decryptPazeToken(
                PazeDecryptTokenRequest(securedPayload = securedPayload)
            )

            return when (response) {
                is NetworkResult.Success -> {
                    when (val data = response.data) {
                        is PazeDecryptTokenResponseSuccess -> {
                            // `onPostDecryption` receives the decrypted data before the completed
                            // event is sent and before authorisation starts.
                            config.onPostDecryption?.invoke(data)
                            emitPazeAnalytics { decryptionCompleted() }
                            data
                        }

                        is PazeDecryptTokenResponseFailed -> {
                            throw PazeDecryptFailedException(data)
                        }
                    }
                }

                is NetworkResult.Error -> {
                    throw PazeDecryptFailedException(response.errorMessage.orEmpty())
                }
            }
        } catch (exception: Exception) {
            val sdkException = exception as? BaseSdkException
                ?: PazePaymentFailedException(exception)
            emitPazeAnalytics { decryptionFailed(PazeErrorAnalyticsData.from(sdkException)) }
            config.onError?.invoke(sdkException)
            return null
        }
    }

    /**
     * With no `onPreAuthorisation` callback the result defaults to `Proceed`. A `Cancel` sends its
     * analytics and stops before the `when`, so the `Cancel` branch there does nothing. The
     * pre-authorisation event is sent only when the merchant supplied the callback.
     */
    private suspend fun handleAuthorisationFlow(
        decryptedPayload: PazeDecryptTokenResponseSuccess
    ) {
        val preAuthorisationResult =
            config.onPreAuthorisation?.invoke() ?: PazePreAuthorisationResult.Proceed

        if (preAuthorisationResult == PazePreAuthorisationResult.Cancel) {
            emitPazeAnalytics { authorisationCancelled() }
            return
        }

        if (config.onPreAuthorisation != null) {
            emitPazeAnalytics { preAuthorisation() }
        }

        when (preAuthorisationResult) {
            is PazePreAuthorisationResult.Proceed -> runAuthorisationFlow(decryptedPayload, null)
            is PazePreAuthorisationResult.TransactionInitData -> {
                runAuthorisationFlow(decryptedPayload, preAuthorisationResult.transactionInitData)
            }
            PazePreAuthorisationResult.Cancel -> Unit
        }
    }

    /**
     * Turns every failure into an `onSubmitError` call. Validation errors skip analytics. A
     * transaction failure reports its submit result and falls back to converting the exception
     * when that result is null.
     */
    private suspend fun runAuthorisationFlow(
        decryptedPayload: PazeDecryptTokenResponseSuccess,
        transactionInitData: PazeTransactionInitData?
    ) {
        try {
            processPazeTransaction(decryptedPayload, transactionInitData)
        } catch (validationException: ValidationException) {
            config.onSubmitError?.invoke(validationException.toPazeFailedSubmitResult())
        } catch (transactionException: PazeTransactionFailedException) {
            val submitResult = transactionException.submitResult
            emitPazeAnalytics {
                authorisationFailed(PazeErrorAnalyticsData.from(submitResult))
            }
            config.onSubmitError?.invoke(submitResult ?: transactionException.toPazeFailedSubmitResult())
        } catch (sdkException: BaseSdkException) {
            emitPazeAnalytics { authorisationFailed(PazeErrorAnalyticsData.from(sdkException)) }
            config.onSubmitError?.invoke(sdkException.toPazeFailedSubmitResult())
        } catch (exception: Exception) {
            emitPazeAnalytics { authorisationFailed(PazeErrorAnalyticsData.from(exception)) }
            config.onSubmitError?.invoke(exception.toPazeFailedSubmitResult())
        }
    }

    /**
     * Risk data is validated before the `transactionInitiated` event and before any network call,
     * so invalid data never reaches the backend. A transport error becomes a failed submit result
     * with code "SDK1235" and blank or zero values for missing fields.
     */
    private suspend fun processPazeTransaction(
        decryptedPayload: PazeDecryptTokenResponseSuccess,
        transactionInitData: PazeTransactionInitData?
    ) {
        try {
            transactionInitData?.riskScreeningData?.let { validateRiskScreeningData(it) }
            emitPazeAnalytics { transactionInitiated() }

            val response = unityService.processTransaction(
                buildPazeTransactionRequest(decryptedPayload, transactionInitData)
            )

            when (response) {
                is NetworkResult.Success -> {
                    handlePazeTransactionResponse(response.data)
                }
                is NetworkResult.Error -> {
                    throw PazeTransactionFailedException(
                        submitResult = FailedSubmitResult(
                            errorCode = "SDK1235",
                            errorReason = response.errorMessage ?: "",
                            correlationId = response.correlationId ?: "",
                            httpStatusCode = response.statusCode ?: 0,
                            details = response.details?.filterNotNull() ?: emptyList()
                        ),
                        message = response.errorMessage ?: ""
                    )
                }
            }
        } catch (validationException: ValidationException) {
            // Validation and transaction exceptions are listed first so they pass through
            // unchanged before the broader catches below. Everything else is wrapped, so callers
            // receive only these two types from here.
            throw validationException
        } catch (transactionException: PazeTransactionFailedException) {
            throw transactionException
        } catch (sdkException: BaseSdkException) {
            // Any other SDK failure is reported as a failed transaction.
            throw PazeTransactionFailedException(
                submitResult = sdkException.toPazeFailedSubmitResult(),
                cause = sdkException
            )
        } catch (exception: Exception) {
            throw PazeTransactionFailedException(
                submitResult = exception.toPazeFailedSubmitResult(),
                cause = exception
            )
        }
    }

    /**
     * A failed response throws. A response that is not a merchant result ends the flow without any
     * callback. A merchant result with state "Error" sends `authorisationFailed` analytics but
     * still reaches `onPostAuthorisation`.
     */
    private suspend fun handlePazeTransactionResponse(response: BaseTransactionResponse) {
        val mappedResponse = mapPazeSubmitResponse(response)
        if (mappedResponse.failedSubmitResult != null) {
            throw PazeTransactionFailedException(mappedResponse.failedSubmitResult)
        }

        val merchantResult = mappedResponse.submitResult as? MerchantSubmitResult
            ?: return
        if (mappedResponse.transactionState == "Error") {
            emitPazeAnalytics {
                authorisationFailed(
                    PazeErrorAnalyticsData(
                        errorCode = mappedResponse.stateDataCode,
                        errorMessage = mappedResponse.stateDataMessage
                    )
                )
            }
        }
        if (config.onPostAuthorisation != null) {
            emitPazeAnalytics { postAuthorisation() }
            // The callback receives a new result that holds only the two transaction ids.
            config.onPostAuthorisation?.invoke(
                MerchantSubmitResult(
                    merchantTransactionId = merchantResult.merchantTransactionId,
                    systemTransactionId = merchantResult.systemTransactionId
                )
            )
        }
    }

    /**
     * Missing HTTP status codes on failed responses default to 400, and each detail entry is
     * turned into text. Any other response type becomes an unknown result naming its class, with
     * no failed result, so it is not thrown.
     */
    private fun mapPazeSubmitResponse(response: BaseTransactionResponse): PazeMappedSubmitResponse {
        return when (response) {
            is FailedTransactionResponse -> {
                val failedResult = FailedSubmitResult(
                    errorCode = response.errorCode,
                    errorReason = response.errorReason,
                    correlationId = response.correlationId,
                    httpStatusCode = response.httpStatusCode ?: 400,
                    details = response.details.map { it.toString() }
                )

                PazeMappedSubmitResponse(
                    submitResult = failedResult,
                    failedSubmitResult = failedResult,
                    httpStatusCode = response.httpStatusCode ?: 400
                )
            }

            is MerchantTransactionResponse -> {
                PazeMappedSubmitResponse(
                    submitResult = MerchantSubmitResult(
                        merchantTransactionId = response.merchantTransactionId,
                        systemTransactionId = response.systemTransactionId
                    ),
                    providerResponseCode = response.getProviderResponseCode(),
                    transactionState = response.state,
                    stateDataCode = response.stateData?.code,
                    stateDataMessage = response.stateData?.message
                )
            }

            else -> {
                PazeMappedSubmitResponse(
                    submitResult = UnknownSubmitResult(
                        StateData(
                            "UNKNOWN_STATE",
                            "Unknown response type: " + response.javaClass.simpleName
                        )
                    )
                )
            }
        }
    }

    /**
     * Builds the card transaction from the decrypted network token and expiry, marked with wallet
     * type "Paze". The transaction date provider is called each time a request is built. Entry
     * type and card intent fall back to their defaults, and `onGetShopper` takes priority over the
     * configured shopper.
     */
    private fun buildPazeTransactionRequest(
        decryptedPayload: PazeDecryptTokenResponseSuccess,
        transactionInitData: PazeTransactionInitData?
    ): TransactionRequest {
        val transactionData = checkoutConfig.transactionData
        return TransactionRequest(
            merchantTransactionId = transactionData.merchantTransactionId,
            merchantTransactionDate = transactionData.merchantTransactionDate.invoke(),
            fundingData = FundingData(
                CardData(
                    schemeTokenNumber = decryptedPayload.fundingData.networkToken,
                    expiryMonth = decryptedPayload.fundingData.expirationMonth,
                    expiryYear = decryptedPayload.fundingData.expirationYear,
                    walletType = "Paze"
                )
            ),
            amounts = Amounts(
                transaction = transactionData.amount,
                currencyCode = transactionData.currency
            ),
            addressVerification = buildTransactionAddressVerification(decryptedPayload),
            transactionMethod = TransactionMethod(
                entryType = (transactionData.entryType ?: EntryType.DEFAULT).toString(),
                fundingType = "Card",
                intent = (transactionData.intent?.card ?: CardIntentType.DEFAULT).toString()
            ),
            shopper = checkoutConfig.onGetShopper?.invoke() ?: transactionData.shopper,
            recurring = buildTransactionRecurring(),
            riskScreeningData = transactionInitData?.riskScreeningData?.let {
                RiskScreeningRequestData.from(it)
            }
        )
    }

    private fun buildTransactionAddressVerification(
        decryptedPayload: PazeDecryptTokenResponseSuccess
    ): AddressVerification? {
        val billingAddress = decryptedPayload.billingAddress
        return if (config.performAVS == true && billingAddress != null) {
            AddressVerification(
                countryCode = billingAddress.countryCode,
                houseNumberOrName = billingAddress.addressLine1,
                postalCode = billingAddress.postalCode
            )
        } else {
            null
        }
    }

    private fun buildTransactionRecurring(): Recurring? {
        // Without recurring data no recurring block is sent. When it is present, the processing
        // model is always "MerchantInitiatedInitialRecurring".
        val recurring = checkoutConfig.transactionData.recurring ?: return null
        return Recurring(
            processingModel = "MerchantInitiatedInitialRecurring",
            frequencyInDays = recurring.frequencyInDays,
            frequencyExpiration = recurring.frequencyExpiration
        )
    }

    private fun validateRiskScreeningData(riskScreeningData: RiskScreeningData) {
        val validationResult = RiskScreeningValidationUtils.validateRiskScreeningData(riskScreeningData)
        // Copies each field error's message and code into the card validation shape; a null error
        // map becomes empty.
        if (!validationResult.isValid) {
            throw ValidationException(
                ValidationResult(
                    valid = false,
                    errors = validationResult.validationErrors?.mapValues { (_, value) ->
                        ValidationFieldError(
                            message = value.message,
                            code = value.code
                        )
                    }.orEmpty()
                )
            )
        }
    }

    /**
     * Built again for each event, so a session id changed in the config shows up in the next
     * event.
     */
    private fun getPazeAnalyticsContext() = PazeAnalyticsContext(
        sessionId = config.sessionId ?: checkoutConfig.session.sessionId,
        componentId = containerId,
        merchantTransactionId = checkoutConfig.transactionData.merchantTransactionId
    )

    private fun emitPazeAnalytics(
        buildEvent: PazeAnalyticsContext.() -> BaseAnalyticsEvent
    ) {
        // When no analytics callback is set, the safe call skips evaluating its argument, so the
        // builder lambda never runs.
        checkoutConfig.analyticsEvent?.invoke(getPazeAnalyticsContext().buildEvent())
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current

        // Runs once when the view enters composition. After presentment is initialised, it
        // processes any redirect result that arrived before the view existed.
        LaunchedEffect(Unit) {
            initialisePresentment(context)
            consumePendingCheckoutResult()
        }

        // Keyed on the lifecycle owner, so a new owner gets a fresh observer and the old one is
        // removed. The lifecycle registry replays events up to the current state for a new
        // observer, so an already resumed host calls `handleHostResumed` at once.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    handleHostResumed()
                }
            }

            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // Hidden until presentment succeeds. Clicks start the flow in the component scope because
        // `handleButtonClick` suspends.
        if (isButtonVisible) {
            PazeButtonComponentView(
                component = this,
                modifier = modifier,
                onClick = {
                    coroutineScope.launch {
                        handleButtonClick(context)
                    }
                }
            )
        }
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): PazeButtonComponentResource {
        // Localisation overrides apply only to the two accessibility strings. The cancel and
        // merchant-rejection reasons always come from the string resources.
        return PazeButtonComponentResource(
            loadingAccessibilityLabelFormat =
                checkoutLocalisation?.pazeButtonLoadingAccessibilityLabelFormat
                    ?: resourceProvider.getString(
                        R.string.paze_button_loading_accessibility_label
                    ),
            loadingAccessibilityHint = checkoutLocalisation?.pazeButtonLoadingAccessibilityHint
                ?: resourceProvider.getString(R.string.paze_button_loading_accessibility_hint),
            checkoutCancelledReason =
                resourceProvider.getString(R.string.paze_button_checkout_cancelled_reason),
            merchantValidationRejectedReason =
                resourceProvider.getString(R.string.paze_button_merchant_validation_rejected_reason)
        )
    }
}

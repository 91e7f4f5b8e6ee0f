/*
 * Runs a PayPal payout flow: it opens an OAuth web dialog, exchanges the returned authorization
 * code for an account id and, when the SDK config allows, submits a payout. Each step is reported
 * as an event to a state handler that updates the shared state flow, and to the merchant callbacks
 * in the config. initiatePayPalPayoutFlow starts the flow on the given scope, and the dialog then
 * calls back into the success, error or cancel handlers. Failures become PayOutError values for
 * onError. The auth, payout, state and dialog handlers are each built on first use.
 */
package com.melnetor.checkout.components.paypalpayoutauthsubmission.handlers

import android.content.Context

import androidx.compose.runtime.Composable

import com.melnetor.checkout.R
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionComponent
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionComponentConfig
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionEvent
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionState
import com.melnetor.checkout.components.paypalpayoutauthsubmission.models.WebViewCallbacks
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.exceptions.PayOutComponentException
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.payout.PayOutError
import com.melnetor.checkout.services.IPaypalTransactionService
import com.melnetor.checkout.services.IUnityService

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Coordinator for managing PayPal Payout OAuth flow
 * Manages the webViewHandler, authHandler, payoutHandler and stateHandler lifecycle
 */
internal class PayPalPayoutCoordinator(
    private val context: Context,
    private val config: PayPalPayoutOAuthSubmissionComponentConfig,
    private val sdkConfig: PxpSdkConfig,
    val state: MutableStateFlow<PayPalPayoutOAuthSubmissionState>,
    private val unityService: IUnityService,
    private val paypalTransactionService: IPaypalTransactionService,
    private val componentType: String,
    private val coroutineScope: CoroutineScope
) {

    companion object {
        private const val TAG = "PayPalPayoutCoordinator"
    }

    /**
     * Backing field for webViewHandler. It stays null until the dialog is first needed.
     */
    private var _webViewHandler: WebViewDialogHandler? = null

    /**
     * Built from the constructor arguments on first access, so the OAuth handler is only created
     * once a flow actually runs.
     */
    private val authHandler: PayPalAuthHandler by lazy { payPalAuthHandler() }

    private val payoutHandler: PayPalPayoutHandler by lazy { payPalPayoutHandler() }

    /**
     * Wraps the same state flow that is exposed publicly, so every event emitted here is visible
     * to collectors of state.
     */
    private val stateHandler: PayPalPayoutStateHandler by lazy {
        PayPalPayoutStateHandler(state)
    }

    /**
     * Every lifecycle change in this class goes through here, which keeps the state flow the
     * single place where progress is reported.
     */
    private fun emitEvent(event: PayPalPayoutOAuthSubmissionEvent) {
        stateHandler.handleEvent(event)
    }


    /**
     * One handler instance serves both RenderWebViewDialog and executeOAuthFlow, so the dialog
     * shown is the one that is being rendered. cleanup on a coordinator that never opened the
     * dialog still creates a handler before dismissing it.
     */
    private val webViewHandler: WebViewDialogHandler
        get() {
            if (_webViewHandler == null) {
                _webViewHandler = WebViewDialogHandler(context)
            }
            return _webViewHandler!!
        }

    /**
     * Initiates the OAuth flow by generating the URL and showing the WebView
     * Single responsibility: Handle the OAuth flow initiation
     */
    private suspend fun executeOAuthFlow() {
        try {
            // The merchant click hook runs before OAuthStarted is emitted and before any URL work,
            // so the merchant sees the click even if URL generation then fails.
            config.onClick?.invoke()
            emitEvent(PayPalPayoutOAuthSubmissionEvent.OAuthStarted)
            val oauthUrl = authHandler.generateOAuthUrl()
            val callbacks = createWebViewCallbacks()
            webViewHandler.showOAuthDialog(oauthUrl, callbacks)
        } catch (e: Exception) {
            val errorMessage = context.getString(R.string.paypal_payout_auth_failed_to_initiate)
            // The failure goes through handleError, so OAuthFailed or PayoutFailed is chosen from
            // the text of this resource string.
            handleError(e, errorMessage)
        }
    }

    /**
     * Handles successful OAuth authentication
     * Processes the authorization code and determines next steps
     * @param authCode The authorization code received from PayPal
     */
    private suspend fun handleAuthSuccess(authCode: String) {
        try {
            emitEvent(PayPalPayoutOAuthSubmissionEvent.OAuthCompleted(authCode))
            val uniqueId = authHandler.processAuthorizationCode(authCode)
            config.onAccountVerified?.invoke(uniqueId)
            // The SDK submits the payout only when the flag is exactly true. A missing paypal
            // config, payout section or flag counts as false, and the flow then ends with
            // PayoutCancel after onAccountVerified has already run.
            val shouldProceedWithPayout = sdkConfig.paypalConfig?.payout?.proceedPayoutWithSdk == true
            if (!shouldProceedWithPayout) {
                emitEvent(PayPalPayoutOAuthSubmissionEvent.PayoutCancel)
                return
            } else {
                processPayoutSubmission(uniqueId)
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported to the
            // merchant as an authorization error.
            throw e
        } catch (e: Exception) {
            val errorMessage = context.getString(R.string.paypal_payout_auth_authorization_processing_failed)
            handleError(e, errorMessage)
        }
    }

    private suspend fun processPayoutSubmission(uniqueId: String) {
        try {
            // Copied into a local so that the null check and the call below use the same value.
            val onPrePayoutSubmit = config.onPrePayoutSubmit

            if (onPrePayoutSubmit == null) {
                val msg = context.getString(R.string.paypal_payout_auth_completed_configure_callback)
                emitEvent(PayPalPayoutOAuthSubmissionEvent.PayoutFailed(msg))
                return
            }

            emitEvent(PayPalPayoutOAuthSubmissionEvent.PayoutProcessingStarted)
            val prePayoutResult = onPrePayoutSubmit()
            // A null result or an unapproved one is treated as a merchant decline, so no payout
            // request is sent.
            if (prePayoutResult == null || !prePayoutResult.isApproved) {
                val msg = context.getString(R.string.paypal_payout_auth_submission_cancelled)
                emitEvent(PayPalPayoutOAuthSubmissionEvent.PayoutFailed(msg))
                return
            }
            val payerId = prePayoutResult.payerId
            // A payer id that is only whitespace, such as "  ", is rejected just like a null one.
            if (payerId == null || payerId.isBlank()) {
                val msg = context.getString(R.string.paypal_payout_auth_payer_id_required)
                emitEvent(PayPalPayoutOAuthSubmissionEvent.PayoutFailed(msg))
                return
            }
            val result = payoutHandler.createPayout(
                oauthUniqueId = uniqueId,
                submitResult = prePayoutResult
            )
            // PayoutCompleted is emitted before onPostPayout. If that callback throws, the
            // exception is caught below and a PayoutFailed event follows the completion.
            emitEvent(PayPalPayoutOAuthSubmissionEvent.PayoutCompleted(result.systemTransactionId))

            config.onPostPayout?.invoke(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val errorMessage = context.getString(R.string.paypal_payout_auth_submission_failed)
            handleError(e, errorMessage)
        }
    }

    /**
     * Handles errors during the OAuth flow or payout processing
     * @param error The exception that occurred
     * @param message Error message prefix; decides whether an OAuth or a payout failure is emitted
     */
    private fun handleError(error: Throwable, message: String) {
        // The prefix and the cause are joined, so "X" with cause "timeout" becomes "X: timeout". A
        // cause with no message gives "X: null".
        val errorMessage = "$message: ${error.message}"
        // The event type depends only on whether the localized prefix contains "OAuth", in any
        // case, and not on the type of the error.
        val isOAuth = message.contains("OAuth", ignoreCase = true)

        val event = if (isOAuth) {
            PayPalPayoutOAuthSubmissionEvent.OAuthFailed(errorMessage)
        } else {
            PayPalPayoutOAuthSubmissionEvent.PayoutFailed(errorMessage)
        }
        emitEvent(event)

        // SDK exceptions pass through unchanged. Any other throwable is wrapped with code "OA01"
        // and this component type, keeping the original as its cause.
        val exception = error as? BaseSdkException ?: ComponentException(errorMessage, error, "OA01", componentType)
        config.onError?.invoke(convertExceptionToPayOutError(exception))
    }

    private fun convertExceptionToPayOutError(error: BaseSdkException): PayOutError {
        // If it's a PayOutComponentException, extract all the rich information
        return if (error is PayOutComponentException) {
            PayOutError(
                state = error.state,
                stateData = error.stateData,
                merchantTransactionId = error.merchantTransactionId,
                merchantTransactionDate = error.merchantTransactionDate,
                systemTransactionId = error.systemTransactionId,
                errorCode = if (error.errorCode != "") error.errorCode else null,
                errorReason = if (error.message != "") error.message else null,
                correlationId = error.correlationId,
                httpStatusCode = error.httpStatusCode,
                details = error.details?.toMutableList()
            )
        } else {
            // Fallback for generic BaseSdkException
            PayOutError(
                state = null,
                stateData = null,
                merchantTransactionId = null,
                merchantTransactionDate = null,
                systemTransactionId = null,
                errorCode = error.errorCode,
                errorReason = error.message,
            )
        }
    }

    /**
     * Handles user cancellation of the OAuth flow
     */
    private fun handleUserCancellation() {
        emitEvent(PayPalPayoutOAuthSubmissionEvent.OAuthCancel)
        config.onCancel?.invoke()
        clearActiveOAuthComponent()
    }

    /**
     * Clears the coordinators held by the component, which ends this flow's registration once the
     * dialog has finished.
     */
    private fun clearActiveOAuthComponent() {
        PayPalPayoutOAuthSubmissionComponent.clearSharedCoordinators()
    }

    /**
     * Creates the callback handlers for the WebView dialog
     * @return WebViewCallbacks with success, error, and cancel handlers
     */
    private fun createWebViewCallbacks(): WebViewCallbacks {
        return WebViewCallbacks(
            onAuthCodeReceived = { authCode ->
                coroutineScope.launch {
                    handleAuthSuccess(authCode)
                    clearActiveOAuthComponent()
                }
            },
            onError = { errorMsg ->
                val error = Exception(errorMsg)
                val fallbackMessage = context.getString(R.string.paypal_payout_auth_webview_error)
                handleError(error, fallbackMessage)
                clearActiveOAuthComponent()
            },
            onCancel = {
                handleUserCancellation()
            }
        )
    }


    private fun payPalAuthHandler(): PayPalAuthHandler {
        return PayPalAuthHandler(
            context = context,
            sdkConfig = sdkConfig,
            unityService = unityService,
            componentType = componentType
        )
    }

    private fun payPalPayoutHandler(): PayPalPayoutHandler {
        return PayPalPayoutHandler(
            context = context,
            config = config,
            sdkConfig = sdkConfig,
            paypalTransactionService = paypalTransactionService,
            componentType = componentType
        )
    }

    @Composable
    fun RenderWebViewDialog() {
        webViewHandler.RenderDialog()
    }

    /**
     * Returns at once. The OAuth flow runs inside a coroutine on the scope given to the
     * constructor.
     */
    internal fun initiatePayPalPayoutFlow() {
        coroutineScope.launch {
            executeOAuthFlow()
        }
    }

    /**
     * Dismisses the dialog only. It does not clear the shared coordinators or cancel coroutines
     * already running on the scope.
     */
    fun cleanup() {
        webViewHandler.dismissDialog()
    }
}

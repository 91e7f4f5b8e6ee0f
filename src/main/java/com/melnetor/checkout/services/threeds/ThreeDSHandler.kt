/*
 * Runs 3-D Secure authentication for a card payment and turns its outcome into a ThreeDSFlowResult
 * or a typed exception. process3DSAuthenticationWithResult is the entry point: MOTO transactions
 * and cards that are not token-based get an empty result, while token cards get a ThreeDSConfig
 * from createThreeDSConfig, a component from the injected factory, a run through
 * executeThreeDSFlow and a check in processThreeDSFlowResult. createThreeDSConfig wraps the
 * merchant's callbacks so that each one records analytics first, and
 * createPreAuthenticationCallback also merges the checkout form's address into the merchant's
 * data. Every analytics event reads the session and transaction ids from sdkConfig and calls
 * componentTypeProvider at the moment it is sent. Exceptions of the known authentication types are
 * reported to stateCallback and analytics, then rethrown; a separate private loop polls
 * threeDsService for an authentication's status.
 */
package com.melnetor.checkout.services.threeds

import android.content.Context

import com.melnetor.checkout.analytics.BaseAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.SecurityCheckAnalyticsEvent
import com.melnetor.checkout.analytics.common.PostAuthenticationAnalyticsEvent
import com.melnetor.checkout.analytics.common.PostInitiateAuthenticationAnalyticsEvent
import com.melnetor.checkout.analytics.common.PreAuthenticationAnalyticsEvent
import com.melnetor.checkout.analytics.common.PreInitiateAuthenticationAnalyticsEvent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.threeds.ThreeDSComponent
import com.melnetor.checkout.components.threeds.ThreeDSConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.AuthenticationFailedException
import com.melnetor.checkout.exceptions.PreInitiateAuthenticationFailedException
import com.melnetor.checkout.exceptions.ThreeDSServiceNotEnabledException
import com.melnetor.checkout.exceptions.TransactionAuthenticationInvalidException
import com.melnetor.checkout.exceptions.TransactionAuthenticationRejectedException
import com.melnetor.checkout.exceptions.TransactionAuthenticationRequireScaExemptionException
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.threeds.FailedAuthenticationResult
import com.melnetor.checkout.models.threeds.FailedPreInitiateSuccessAuthenticationResult
import com.melnetor.checkout.models.threeds.InitiateIntegratedSuccessAuthenticationResult
import com.melnetor.checkout.models.threeds.ThreeDSFlowResult
import com.melnetor.checkout.services.IThreeDsService
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.transaction.ScaExemptionType
import com.melnetor.checkout.types.AuthenticationConfig

import kotlinx.coroutines.delay

/**
 * Handler class for 3DS authentication operations
 */
internal class ThreeDSHandler(
    private val context: Context,
    private val authenticationConfig: AuthenticationConfig,
    private val componentTypeProvider: () -> String,
    private val sdkConfig: PxpSdkConfig,
    private val threeDsService: IThreeDsService,
    private val threeDSComponentFactory: (Context, ThreeDSConfig) -> ThreeDSComponent = { context, config ->
        ThreeDSComponent(
            context = context,
            initialConfig = config
        )
    },
    private val analyticsTracker: (BaseAnalyticsEvent) -> Unit = { DependencyProvider.trackAnalyticsEvent(it) },
    private val stateCallback: ThreeDSStateCallback? = null
) {
    
    /**
     * Shared helper: Creates ThreeDSConfig with all callbacks and parameters
     */
    internal fun createThreeDSConfig(
        amount: Double,
        currencyCode: String,
        addressVerification: AddressVerification? = null,
        isRetry: Boolean = false,
        hasProcessAuthorisation: Boolean = false,
        scaExemption: ScaExemptionType? = null
    ): ThreeDSConfig {
        // Both merchant callbacks that are passed through without wrapping,
        // onPreInitiateAuthentication and onPostAuthentication, get their analytics elsewhere: the
        // first in process3DSAuthenticationWithResult, the second in processThreeDSFlowResult.
        return ThreeDSConfig(
            amount = amount,
            currencyCode = currencyCode,
            onPreInitiateAuthentication = authenticationConfig.onPreInitiateAuthentication,
            onPostInitiateAuthentication = if (authenticationConfig.onPostInitiateAuthentication != null) {
                { authenticationResult ->
                    if (authenticationConfig.onPostInitiateAuthentication != null) {
                        // The wrapper exists only when the merchant set
                        // onPostInitiateAuthentication, so this event is always sent together with
                        // the one below.
                        analyticsTracker(
                            SecurityCheckAnalyticsEvent(
                                checkType = "onPostInitiateAuthentication",
                                sessionId = sdkConfig.session.sessionId
                            )
                        )
                    }
                    // Both events are sent before the merchant's callback runs, so they are
                    // recorded even if that callback throws.
                    analyticsTracker(
                        PostInitiateAuthenticationAnalyticsEvent(
                            componentType = componentTypeProvider(),
                            sessionId = sdkConfig.session.sessionId,
                            transactionId = sdkConfig.transactionData.merchantTransactionId,
                            isRetry = isRetry
                        )
                    )
                    // The merchant's return value, if any, is dropped, so the wrapped callback
                    // only observes the result.
                    authenticationConfig.onPostInitiateAuthentication?.invoke(authenticationResult)
                }
            } else null,
            onPreAuthentication = createPreAuthenticationCallback(addressVerification, isRetry),
            onPostAuthentication = authenticationConfig.onPostAuthentication,
            hasProcessAuthorisation = hasProcessAuthorisation,
            scaExemption = scaExemption,
            useUnityAuthenticationStrategy = authenticationConfig.useUnityAuthenticationStrategy,
            onAuthenticationStarted = { stateCallback?.setLoading(true) },
            onChallengeCompleted = { isSuccess ->
                if (!isSuccess) {
                    // Only a failed challenge changes the UI state. A successful one leaves the
                    // loading state from onAuthenticationStarted as it is.
                    stateCallback?.setError("3D Secure challenge authentication failed")
                }
            }
        ).apply {
            // The merchant's fingerprint callback URL replaces the config's placeholder when set
            (authenticationConfig as? CardSubmitComponentConfig)?.fingerprintCallbackUrl?.let { callbackUrl = it }
        }
    }
    
    /**
     * Shared helper: Creates onPreAuthentication callback with address verification
     */
    internal fun createPreAuthenticationCallback(
        addressVerification: AddressVerification?,
        isRetry: Boolean
    ): (suspend () -> InitiateIntegratedAuthenticationData)? {
        // Returns null when the merchant gave no onPreAuthentication, so the component gets no
        // pre-authentication hook and no events are sent for this step.
        return if (authenticationConfig.onPreAuthentication != null) {
            {
                if (authenticationConfig.onPreAuthentication != null) {
                    // A security-check event goes out first, then the pre-authentication event,
                    // and only then is the merchant's callback awaited.
                    analyticsTracker(
                        SecurityCheckAnalyticsEvent(
                            checkType = "onPreAuthentication",
                            sessionId = sdkConfig.session.sessionId
                        )
                    )
                }
                analyticsTracker(
                    PreAuthenticationAnalyticsEvent(
                        componentType = componentTypeProvider(),
                        sessionId = sdkConfig.session.sessionId,
                        transactionId = sdkConfig.transactionData.merchantTransactionId,
                        isRetry = isRetry
                    )
                )
                
                // The null check above is what lets the assertion pass; an exception from the
                // merchant's suspend callback propagates to whatever runs this hook.
                val initiateAuthenticationData = authenticationConfig.onPreAuthentication!!.invoke()
                
                // Merge address verification from checkout form if provided
                if (addressVerification != null) {
                    // The address from the checkout form is merged into the merchant's billing
                    // address, the collected fields winning. When the form gives none, the
                    // merchant's data is passed through unchanged.
                    AddressVerificationMerger.mergeWithAuthenticationData(
                        addressVerification, initiateAuthenticationData
                    ) ?: initiateAuthenticationData
                } else {
                    // The if expression is the lambda's last expression, so whichever branch runs
                    // is the data handed back to the component.
                    initiateAuthenticationData
                }
            }
        } else null
    }
    
    /**
     * Shared helper: Executes 3DS flow on component
     * Note: This is called from within a coroutine context, so it's a suspend function
     */
    internal suspend fun executeThreeDSFlow(
        threeDsComponent: ThreeDSComponent,
        cardData: CardComponentData,
        isRetry: Boolean
    ): ThreeDSFlowResult {
        // On a retry the component asks the issuer for a challenge (mandated).
        return threeDsComponent.do3dsFlowAsync(
            gatewayTokenId = cardData.gatewayTokenId,
            schemeTokenId = cardData.schemeTokenId,
            isRetry = isRetry
        )
    }
    
    /**
     * Shared helper: Processes and validates 3DS flow result
     * Note: This is called from within a coroutine context, so it's a suspend function
     */
    internal suspend fun processThreeDSFlowResult(
        result: ThreeDSFlowResult?,
        isRetry: Boolean
    ): ThreeDSFlowResult {
        // A null result is treated the same as a failed authentication, so callers can rely on a
        // non-null value coming back.
        if (result == null) {
            throw AuthenticationFailedException()
        }

        // Send post-authentication analytics
        if (authenticationConfig.onPostAuthentication != null) {
            // Post-authentication analytics are sent before the result is inspected, so they are
            // recorded for successful and failed outcomes alike.
            analyticsTracker(
                SecurityCheckAnalyticsEvent(
                    checkType = "onPostAuthentication",
                    sessionId = sdkConfig.session.sessionId
                )
            )
        }
        analyticsTracker(
            PostAuthenticationAnalyticsEvent(
                componentType = componentTypeProvider(),
                sessionId = sdkConfig.session.sessionId,
                transactionId = sdkConfig.transactionData.merchantTransactionId,
                isRetry = isRetry
            )
        )
        
        // Check authentication result - throw exception only if authentication actually failed
        return result.let { threeDsResult ->
            // If authenticationResult is null, return an empty result
            if (threeDsResult.authenticationResult == null) {
                // This `return` leaves processThreeDSFlowResult itself, not just the `let`. A
                // missing authentication result yields the same empty result as MOTO, with
                // challengeCompleted false.
                return ThreeDSFlowResult(
                    authenticationResult = null,
                    threeDSAuthenticationData = null,
                    scaExemption = null,
                    challengeCompleted = false
                )
            }
            
            // Check authenticationResult for failure cases
            when (val authResult = threeDsResult.authenticationResult) {
                is FailedAuthenticationResult -> {
                    // When the failed result has no code or reason, fixed fallbacks are used, so
                    // the error event always carries both fields.
                    val errorCode = authResult.errorCode ?: "SDK0505"
                    val errorMessage = authResult.errorReason ?: "Authentication failed"
                    analyticsTracker(
                        ComponentErrorAnalyticsEvent(
                            errorCode = errorCode,
                            errorMessage = errorMessage,
                            sessionId = sdkConfig.session.sessionId,
                            componentId = componentTypeProvider()
                        )
                    )
                    // This exception is caught again in process3DSAuthenticationWithResult, which
                    // sends a second ComponentErrorAnalyticsEvent built from the exception rather
                    // than from the result.
                    throw AuthenticationFailedException()
                }
                is FailedPreInitiateSuccessAuthenticationResult -> {
                    // Handled the same way as a plain failure, but with its own fallback message
                    // and exception type, so callers can tell the pre-initiate case apart.
                    val errorCode = authResult.errorCode ?: "SDK0505"
                    val errorMessage = authResult.errorReason
                        ?: "PreInitiateSuccess Authentication failed"
                    analyticsTracker(
                        ComponentErrorAnalyticsEvent(
                            errorCode = errorCode,
                            errorMessage = errorMessage,
                            sessionId = sdkConfig.session.sessionId,
                            componentId = componentTypeProvider()
                        )
                    )
                    // Caught by the first handler in process3DSAuthenticationWithResult, which
                    // sets the pre-initiate error text.
                    throw PreInitiateAuthenticationFailedException()
                }
                is InitiateIntegratedSuccessAuthenticationResult -> {
                    // Authentication successful, return the result
                    threeDsResult
                }
                else -> {
                    // Unknown result type, treat as failure
                    throw AuthenticationFailedException()
                }
            }
        }
    }
    
    /**
     * Shared method: Handles card-based authentication only
     * Uses ThreeDSComponent.do3dsFlowAsync()
     * Returns ThreeDSFlowResult
     */
    suspend fun process3DSAuthenticationWithResult(
        cardData: CardComponentData,
        amount: Double,
        currencyCode: String,
        addressVerification: AddressVerification? = null,
        isRetry: Boolean,
        hasProcessAuthorisation: Boolean = false,
        scaExemption: ScaExemptionType? = null
    ): ThreeDSFlowResult {
        // Only the exception types named in the catch blocks below are reported to stateCallback
        // and analytics; any other exception leaves this method without a setError call.
        return try {
            // Check if transaction is MOTO - if so, skip 3DS and return empty result
            if (sdkConfig.transactionData.entryType == EntryType.Moto) {
                // For MOTO transactions, skip 3DS and return empty result
                ThreeDSFlowResult(
                    authenticationResult = null,
                    threeDSAuthenticationData = null,
                    scaExemption = null,
                    challengeCompleted = false
                )
            } else {
                // Set loading to true when 3DS flow starts
                 stateCallback?.setLoading(true)
                
                // Send pre-initiate analytics for card-based authentication
                if (authenticationConfig.onPreInitiateAuthentication != null) {
                    // From here on the flow is card-based, so the pre-initiate analytics are sent
                    // before anything is known about the card's tokens.
                    analyticsTracker(
                        SecurityCheckAnalyticsEvent(
                            checkType = "onPreInitiateAuthentication",
                            sessionId = sdkConfig.session.sessionId
                        )
                    )
                }
                // The pre-initiate event is sent whether or not the merchant set a callback; only
                // the security-check event above depends on that.
                analyticsTracker(
                    PreInitiateAuthenticationAnalyticsEvent(
                        componentType = componentTypeProvider(),
                        sessionId = sdkConfig.session.sessionId,
                        transactionId = sdkConfig.transactionData.merchantTransactionId,
                        isRetry = isRetry
                    )
                )
                
                // Check if card is token-based
                val isTokenBased = cardData.isTokenBased()
                // By this point loading has already been set and the pre-initiate events sent, and
                // this early return does not undo either.
                if (!isTokenBased) {
                    // Cards that are not token-based skip 3DS and return an empty result
                    return ThreeDSFlowResult(
                        authenticationResult = null,
                        threeDSAuthenticationData = null,
                        scaExemption = null,
                        challengeCompleted = false
                    )
                }

                // Check if card has token IDs for authentication
                val hasGatewayTokenId = !cardData.gatewayTokenId.isNullOrEmpty()
                // Either token is enough: for example, a gateway token of "" with a non-empty
                // scheme token still goes ahead, while null and "" for both tokens fail.
                val hasSchemeTokenId = !cardData.schemeTokenId.isNullOrEmpty()

                if (!hasGatewayTokenId && !hasSchemeTokenId) {
                    // Thrown inside the try, so the AuthenticationFailedException handler below
                    // sets the error state and records this code and message.
                    throw AuthenticationFailedException(
                        message = "Missing card token required for authentication",
                        errorCode = "SDK0505"
                    )
                }

                // Create 3DS component with authentication config using shared helper
                val threeDSConfig = createThreeDSConfig(
                    amount = amount,
                    currencyCode = currencyCode,
                    addressVerification = addressVerification,
                    isRetry = isRetry,
                    hasProcessAuthorisation = hasProcessAuthorisation,
                    scaExemption = scaExemption
                )
                
                // Create ThreeDSComponent using factory
                val threeDSComponent = threeDSComponentFactory(context, threeDSConfig)
                
                // Execute 3DS flow using shared helper
                val result = executeThreeDSFlow(threeDSComponent, cardData, isRetry)
                
                // The checked result becomes the value of the try expression and so the method's
                // return value.
                processThreeDSFlowResult(result, isRetry)
            }
        } catch (e: PreInitiateAuthenticationFailedException) {
            // Each handler updates the UI state first, then records analytics, then rethrows, so
            // the caller still sees the original exception.
            stateCallback?.setError("Pre-initiate authentication failed. Please try again.")
            // errorCode comes from the exception itself, and the message falls back to fixed text
            // when the exception has none.
            analyticsTracker(
                ComponentErrorAnalyticsEvent(
                    errorCode = e.errorCode,
                    errorMessage = e.message ?: "Pre-initiate authentication failed",
                    sessionId = sdkConfig.session.sessionId,
                    componentId = componentTypeProvider()
                )
            )
            // Rethrowing the same instance keeps its type and stack trace for the caller.
            throw e
        } catch (e: AuthenticationFailedException) {
            // Covers failures from processThreeDSFlowResult and the missing-token case above.
            stateCallback?.setError("Authentication is failed. Please try again or contact your bank for assistance.")
            analyticsTracker(
                ComponentErrorAnalyticsEvent(
                    errorCode = e.errorCode,
                    errorMessage = e.message ?: "Authentication failed",
                    sessionId = sdkConfig.session.sessionId,
                    componentId = componentTypeProvider()
                )
            )
            throw e
        } catch (e: TransactionAuthenticationRejectedException) {
            // Catch blocks are tried in order and only the first one that matches runs, so each
            // exception gets a single setError call here.
            stateCallback?.setError("Authentication is rejected. Please try again or contact your bank for assistance.")
            analyticsTracker(
                ComponentErrorAnalyticsEvent(
                    errorCode = e.errorCode,
                    errorMessage = e.message ?: "Authentication rejected",
                    sessionId = sdkConfig.session.sessionId,
                    componentId = componentTypeProvider()
                )
            )
            throw e
        } catch (e: TransactionAuthenticationRequireScaExemptionException) {
            // The UI text and the analytics fallback message differ; the analytics entry prefers
            // the exception's own message.
            stateCallback?.setError("Authentication is failed. ScaException is required.")
            analyticsTracker(
                ComponentErrorAnalyticsEvent(
                    errorCode = e.errorCode,
                    errorMessage = e.message ?: "SCA exemption required",
                    sessionId = sdkConfig.session.sessionId,
                    componentId = componentTypeProvider()
                )
            )
            throw e
        } catch (e: TransactionAuthenticationInvalidException) {
            // The UI text lists the exemption names accepted, while analytics keep the exception's
            // message.
            stateCallback?.setError(
                "Authentication is failed. ScaException must be one of the following: " +
                        "'AnonymousCard', 'LowValue', 'SecureCorporate', 'TransactionRiskAnalysis', 'TrustedBeneficiary'."
            )
            analyticsTracker(
                ComponentErrorAnalyticsEvent(
                    errorCode = e.errorCode,
                    errorMessage = e.message ?: "Invalid SCA exemption",
                    sessionId = sdkConfig.session.sessionId,
                    componentId = componentTypeProvider()
                )
            )
            throw e
        } catch (e: ThreeDSServiceNotEnabledException) {
            // Unlike the other handlers, the UI text is taken from the exception when it has a
            // message.
            stateCallback?.setError(e.message ?: "3DS service is not enabled")
            analyticsTracker(
                ComponentErrorAnalyticsEvent(
                    errorCode = e.errorCode,
                    errorMessage = e.message ?: "3DS service is not enabled",
                    sessionId = sdkConfig.session.sessionId,
                    componentId = componentTypeProvider()
                )
            )
            throw e
        }
    }

    /**
     * Polls the authentication status until it reaches a final state or the attempts run out.
     * Returns the last fetched data and whether a final state was reached; the error of the
     * last attempt is rethrown.
     */
    private suspend fun poll3dsAuthenticationStatus(
        authenticationId: String,
        maxAttempts: Int,
        delayMillis: Long
    ): Pair<ThreeDSAuthenticationData?, Boolean> {
        // Any state not in this list, including a null state, counts as still in progress and
        // keeps the loop polling.
        val finalStates = listOf(
            "AuthenticationSuccessful",
            "AuthenticationFailed",
            "AuthenticationRejected",
            "AuthenticationError"
        )
        // Holds the data from the most recent call that succeeded; a later failed attempt does not
        // clear it.
        var lastData: ThreeDSAuthenticationData? = null
        var isFinalState = false
        // When maxAttempts is zero or negative the range is empty, no call is made, and the result
        // is (null, false).
        for (attempt in 1..maxAttempts) {
            // The wait comes before every attempt except the first, so with maxAttempts 3 and
            // delayMillis 500 the calls begin at about 0, 500 and 1000 ms plus the time each call
            // takes.
            if (attempt > 1) {
                delay(delayMillis)
            }
            try {
                // A null response leaves lastData null, and since its state is null the loop
                // carries on.
                val data = threeDsService.getAuthenticationById(authenticationId)
                lastData = data
                if (finalStates.contains(data?.state)) {
                    // Leaving the loop early means the pair returned holds the final data, with
                    // the flag true.
                    isFinalState = true
                    break
                }
            } catch (e: Exception) {
                // Errors from every attempt except the last are swallowed; for example, with
                // maxAttempts 3, a failure on attempt 2 is ignored, but one on attempt 3
                // propagates in place of any data collected so far.
                if (attempt == maxAttempts) {
                    throw e
                }
            }
        }
        // If the attempts run out without reaching a final state, this returns the last data
        // fetched, which may be null, paired with false.
        return Pair(lastData, isFinalState)
    }
    
}

/*
 * Runs one card payment submission, from gathering card data to a stored result, for three
 * sources: a newly entered card, a saved card on file and a ClickOnce saved card. Each public
 * entry point first gathers or checks its card data and sets the analytics component type on the
 * state manager. It then hands a handler from PaymentHandlerFactory to one shared pipeline. That
 * pipeline runs 3DS, builds and risk-checks the transaction data, calls the handler's
 * processPayment and writes the result into the state manager. The callback variants report
 * through onError and onSuccess and catch exceptions. The Suspend variants throw BaseSdkException
 * or return the result triple, or null when nothing was submitted.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.analytics.CardSubmitAnalyticsTracker
import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.analytics.LifecycleTracker
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.exceptions.BinRangeLookupException
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationException
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationFieldError
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationResult
import com.melnetor.checkout.components.cardsubmit.handlers.AbstractPaymentHandler
import com.melnetor.checkout.components.cardsubmit.handlers.BasePaymentHandler
import com.melnetor.checkout.components.cardsubmit.handlers.CardOnFilePaymentHandler
import com.melnetor.checkout.components.cardsubmit.handlers.ClickOncePaymentHandler
import com.melnetor.checkout.components.cardsubmit.handlers.PaymentHandlerFactory
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData
import com.melnetor.checkout.components.newCard.NewCardComponentElement
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.TransactionResult
import com.melnetor.checkout.models.mergeRestrictions
import com.melnetor.checkout.models.threeds.ThreeDSFlowResult
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.services.threeds.ThreeDSHandler
import com.melnetor.checkout.utils.CardRestrictionsHelpers
import com.melnetor.checkout.utils.RiskScreeningValidationUtils

/**
 * Orchestrates payment processing across different payment methods (NewCard, CardOnFile, ClickOnce).
 * Handles card data collection, tokenization, 3DS authentication, and transaction processing.
 */
internal class PaymentOrchestrator(
    private val transactionService: ITransactionService,
    private val threeDSHandler: ThreeDSHandler,
    private val paymentHandlerFactory: PaymentHandlerFactory,
    private val dataCollectionService: DataCollectionService,
    private val componentIdProvider: () -> String,
) {
    /**
     * Resolved lazily, so the DependencyProvider lookup runs only when handleCardRestrictions
     * first needs a BIN range lookup; Kotlin's default lazy is synchronized, so concurrent first
     * use still creates it once.
     */
    private val unityService: IUnityService by lazy { DependencyProvider.provideUnityService() }

    /**
     * Processes payment using new card data.
     * @param isRetry When true, reuses cached card data from state instead of re-reading from components.
     */
    suspend fun processNewCardPayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: com.melnetor.checkout.models.AddressVerification? = null,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    ) {
        // Any exception from collection, restriction checks, tokenization, 3DS or processing lands
        // in the catch below and becomes an onError message with the loading and submitting flags
        // cleared.
        try {
            // A retry reads the card data cached in state by an earlier first attempt; a first
            // attempt reads the components again through dataCollectionService.
            val cardComponentData = if (isRetry) {
                stateManager.state.value.cardComponentData
            } else {
                dataCollectionService.collectCardComponentData(config, sdkConfig)
            }
            // Null means there is nothing to submit, so the error is reported and both state flags
            // are cleared before returning.
            if (cardComponentData == null) {
                onError("No card data available for submission")
                stateManager.setSubmitting(false)
                stateManager.setLoading(false)
                return
            }
            // The data is cached only on a first attempt, so that a later retry can take it from
            // state instead of reading the components again.
            if (!isRetry) {
                stateManager.setCardComponentData(cardComponentData)
            }

            // Every analytics event later in the pipeline reads this component type back from
            // state, so it must be set before trackPaymentStart runs.
            stateManager.setAnalyticsComponentType("NewCard")

            // Validate card data completeness
            if (cardComponentData.number.isNullOrBlank() &&
                cardComponentData.gatewayTokenId.isNullOrBlank() &&
                cardComponentData.schemeTokenId.isNullOrBlank()) {
                // Submission needs at least one of a raw number, a gateway token id or a scheme
                // token id; for example, a card with only a scheme token passes this check.
                onError("Incomplete card data")
                return
            }

            // Trigger onStartSubmit callback
            config.onStartSubmit?.invoke()

            // Handle card restrictions (skip on retry)
            if (!isRetry && cardComponentData.number?.isNotBlank() == true) {
                // Restrictions are checked only for a raw number, because the BIN lookup needs it.
                // handleCardRestrictions has already shown any failure on the card number field or
                // through onSubmitError, so no onError is sent here.
                if (!handleCardRestrictions(cardComponentData, config, stateManager, sdkConfig)) {
                    return // Restriction validation failed
                }
            }

            // Handle tokenization if needed (skip on retry)
            if (!isRetry &&
                cardComponentData.number?.isNotBlank() == true &&
                cardComponentData.gatewayTokenId.isNullOrBlank() &&
                cardComponentData.schemeTokenId.isNullOrBlank()) {
                // Tokenization runs only for a raw number that has no token yet. On success it
                // writes the gateway token id into cardComponentData, so the handler created below
                // and the pre-authorisation data sent during 3DS carry the token.
                if (!handleTokenization(cardComponentData, config, stateManager)) {
                    onError("Tokenization was cancelled or failed")
                    return // Tokenization failed
                }
            }

            // Process payment using factory
            val paymentHandler = paymentHandlerFactory.createNewCardPaymentHandler(
                cardComponentData = cardComponentData,
                hasConsent = hasConsent
            )
            // A null result means onPreAuthorisation is not configured and nothing was submitted,
            // so onSuccess is not called.
            val result = processPaymentWithHandler(
                paymentHandler, cardComponentData, stateManager, sdkConfig, config, addressVerification, isRetry
            )
            result?.let { onSuccess(it) }

        } catch (e: Exception) {
            // The flags are cleared before onError, so the component is no longer busy when the
            // callback runs.
            stateManager.setLoading(false)
            stateManager.setSubmitting(false)
            onError(e.message ?: "Error processing payment")
        }
    }

    /**
     * Processes payment using a saved card on file.
     * @param isRetry Whether this submission is a retry.
     */
    suspend fun processCardOnFilePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: com.melnetor.checkout.models.AddressVerification? = null,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    ) {
        try {
            // Card on file needs no restriction check or tokenization, because its card data comes
            // from the handler and not from entered fields.
            stateManager.setAnalyticsComponentType("CardOnFile")

            // Process payment using consolidated handler
            val cardOnFileHandler = paymentHandlerFactory.getHandlerForCurrentConfiguration() as? CardOnFilePaymentHandler
                ?: run {
                    // The factory chooses the handler from the current configuration. If that
                    // handler is not a CardOnFilePaymentHandler, the safe cast gives null and this
                    // branch reports it.
                    onError("Failed to create Card on File payment handler")
                    return
                }

            // Check if card is available and components are valid
            if (!cardOnFileHandler.isDataCollectionValid) {
                // The handler reports false when no saved card is available or its components are
                // not valid.
                onError("Incomplete card on file data")
                return
            }

            // Convert to cardComponentData for 3DS processing
            val cardComponentData = cardOnFileHandler.convertToCardComponentData()
            // The converted card data is what 3DS authentication uses; the handler itself builds
            // and sends the transaction.
            val result = processPaymentWithHandler(
                cardOnFileHandler, cardComponentData, stateManager, sdkConfig, config, addressVerification, isRetry
            )
            result?.let { onSuccess(it) }

        } catch (e: Exception) {
            stateManager.setLoading(false)
            stateManager.setSubmitting(false)
            onError(e.message ?: "Error processing card on file payment")
        }
    }

    /**
     * Processes payment using ClickOnce standalone component.
     * @param isRetry Whether this submission is a retry.
     */
    suspend fun processClickOncePayment(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: com.melnetor.checkout.models.AddressVerification? = null,
        isRetry: Boolean,
        onError: (String) -> Unit,
        onSuccess: (Triple<SubmitResult, String, String>) -> Unit
    ) {
        try {
            // The standalone component's spinner is switched on before any check, so each exit
            // below switches it off again: no handler, invalid data, completion and the catch
            // block.
            config.clickOnceStandaloneComponent?.setLoading(true)
            stateManager.setAnalyticsComponentType("ClickOnce")

            // Process payment using consolidated handler
            val clickOnceHandler = paymentHandlerFactory.getHandlerForCurrentConfiguration() as? ClickOncePaymentHandler
                ?: run {
                    // Switched off here because the early return skips the later setLoading(false)
                    // calls.
                    config.clickOnceStandaloneComponent?.setLoading(false)
                    onError("Failed to create ClickOnce payment handler")
                    return
                }

            // Check if card is available and components are valid
            if (!clickOnceHandler.isDataCollectionValid) {
                config.clickOnceStandaloneComponent?.setLoading(false)
                onError("Incomplete ClickOnce data")
                return
            }

            // Trigger onStartSubmit callback
            config.onStartSubmit?.invoke()

            // Convert to cardComponentData for 3DS processing
            val cardComponentData = if (clickOnceHandler.isThreeDSRequired) {
                clickOnceHandler.convertToCardComponentData()
            } else null
            val result = processPaymentWithHandler(
                clickOnceHandler, cardComponentData, stateManager, sdkConfig, config, addressVerification, isRetry
            )
            // The spinner is switched off before onSuccess, so the callback sees the component
            // idle.
            config.clickOnceStandaloneComponent?.setLoading(false)
            result?.let { onSuccess(it) }

        } catch (e: Exception) {
            // The component spinner and both state flags are cleared, because the exception may
            // have come from any step after the spinner was switched on.
            config.clickOnceStandaloneComponent?.setLoading(false)
            stateManager.setLoading(false)
            stateManager.setSubmitting(false)
            onError(e.message ?: "Error processing ClickOnce payment")
        }
    }

    /**
     * Processes payment using new card data (suspend version).
     * @param isRetry When true, reuses cached card data from state instead of re-reading from components.
     */
    suspend fun processNewCardPaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        hasConsent: Boolean,
        addressVerification: com.melnetor.checkout.models.AddressVerification? = null,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>? {
        // Unlike processNewCardPayment, missing data throws BaseSdkException SDK0002, so the
        // caller decides how to report it; on retry the data must already be cached in state.
        val cardComponentData = if (isRetry) {
            stateManager.state.value.cardComponentData ?: throw BaseSdkException(
                message = "No card data available for retry submission",
                errorCode = "SDK0002"
            )
        } else {
            dataCollectionService.collectCardComponentData(config, sdkConfig) ?: throw BaseSdkException(
                message = "No card data available for submission",
                errorCode = "SDK0002"
            )
        }
        if (!isRetry) {
            // Cached only on a first attempt, matching the callback variant, so that a retry can
            // reuse it.
            stateManager.setCardComponentData(cardComponentData)
        }

        stateManager.setAnalyticsComponentType("NewCard")

        // Validate card data completeness
        if (cardComponentData.number.isNullOrBlank() &&
            cardComponentData.gatewayTokenId.isNullOrBlank() &&
            cardComponentData.schemeTokenId.isNullOrBlank()) {
            // The same completeness rule as the callback variant applies: all three of number,
            // gateway token id and scheme token id blank means no usable card.
            throw BaseSdkException(
                message = "Incomplete card data",
                errorCode = "SDK0002"
            )
        }

        // Trigger onStartSubmit callback
        config.onStartSubmit?.invoke()

        // Handle card restrictions (skip on retry)
        if (!isRetry && cardComponentData.number?.isNotBlank() == true) {
            if (!handleCardRestrictions(cardComponentData, config, stateManager, sdkConfig)) {
                // Returning null rather than throwing marks a restriction failure that
                // handleCardRestrictions has already shown to the user.
                return null // Restriction validation failed
            }
        }

        // Handle tokenization if needed (skip on retry)
        if (!isRetry &&
            cardComponentData.number?.isNotBlank() == true &&
            cardComponentData.gatewayTokenId.isNullOrBlank() &&
            cardComponentData.schemeTokenId.isNullOrBlank()) {
            if (!handleTokenization(cardComponentData, config, stateManager)) {
                // Error code SDK0301 separates tokenization failure from missing data (SDK0002)
                // and handler creation failure (SDK0200).
                throw BaseSdkException(
                    message = "Tokenization was cancelled or failed",
                    errorCode = "SDK0301"
                )
            }
        }

        // Process payment using factory and return result
        val paymentHandler = paymentHandlerFactory.createNewCardPaymentHandler(
            cardComponentData = cardComponentData,
            hasConsent = hasConsent
        )
        return processPaymentWithHandler(
            paymentHandler, cardComponentData, stateManager, sdkConfig, config, addressVerification, isRetry
        )
    }

    /**
     * Processes payment using a saved card on file (suspend version).
     * @param isRetry Whether this submission is a retry.
     */
    @Throws(BaseSdkException::class)
    suspend fun processCardOnFilePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        addressVerification: com.melnetor.checkout.models.AddressVerification? = null,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>? {
        // There is no try block here, so every exception, including those from the pipeline,
        // reaches the caller unchanged.
        stateManager.setAnalyticsComponentType("CardOnFile")

        // Process payment using consolidated handler
        val cardOnFileHandler = paymentHandlerFactory.getHandlerForCurrentConfiguration() as? CardOnFilePaymentHandler
            ?: throw BaseSdkException(
                message = "Failed to create Card on File payment handler",
                errorCode = "SDK0200"
            )

        // Check if card is available and components are valid
        if (!cardOnFileHandler.isDataCollectionValid) {
            // isDataCollectionValid false means the saved card or its components cannot be used;
            // the payment is stopped before any analytics start event.
            throw BaseSdkException(
                message = "Incomplete card on file data",
                errorCode = "SDK0002"
            )
        }

        // Convert to cardComponentData for 3DS processing and process payment
        val cardComponentData = cardOnFileHandler.convertToCardComponentData()
        return processPaymentWithHandler(
            cardOnFileHandler, cardComponentData, stateManager, sdkConfig, config, addressVerification, isRetry
        )
    }

    /**
     * Processes payment using ClickOnce standalone component (suspend version).
     * @param isRetry Whether this submission is a retry.
     */
    suspend fun processClickOncePaymentSuspend(
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        addressVerification: com.melnetor.checkout.models.AddressVerification? = null,
        isRetry: Boolean,
    ): Triple<SubmitResult, String, String>? {
        // The try block exists only to switch off the component spinner on failure; the exception
        // is then rethrown.
        try {
            config.clickOnceStandaloneComponent?.setLoading(true)
            stateManager.setAnalyticsComponentType("ClickOnce")

            // Process payment using consolidated handler
            val clickOnceHandler = paymentHandlerFactory.getHandlerForCurrentConfiguration() as? ClickOncePaymentHandler
                ?: throw BaseSdkException(
                    message = "Failed to create ClickOnce payment handler",
                    errorCode = "SDK0200"
                )

            // Check if card is available and components are valid
            if (!clickOnceHandler.isDataCollectionValid) {
                // The spinner is switched on before this throw, and the catch below switches it
                // off again.
                throw BaseSdkException(
                    message = "Incomplete ClickOnce data",
                    errorCode = "SDK0002"
                )
            }

            // Trigger onStartSubmit callback
            config.onStartSubmit?.invoke()

            // Convert to cardComponentData for 3DS processing and process payment
            val cardComponentData = if (clickOnceHandler.isThreeDSRequired) {
                // Without 3DS the card data stays null, and handle3DSAuthentication returns an
                // empty result.
                clickOnceHandler.convertToCardComponentData()
            } else null

            val result = processPaymentWithHandler(
                clickOnceHandler, cardComponentData, stateManager, sdkConfig, config, addressVerification, isRetry
            )
            // The spinner is switched off only after the whole pipeline, including result storage,
            // has finished.
            config.clickOnceStandaloneComponent?.setLoading(false)
            return result
        } catch (e: Exception) {
            config.clickOnceStandaloneComponent?.setLoading(false)
            // Rethrowing the same exception keeps its type and error code for the caller.
            throw e
        }
    }

    /**
     * Unified payment processing for all payment types.
     * Consolidates the common flow: 3DS → transaction data → validation → processing → completion.
     * @param isRetry When true, analytics retry params are sent.
     */
    private suspend fun processPaymentWithHandler(
        paymentHandler: BasePaymentHandler,
        cardComponentData: CardComponentData?,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        config: CardSubmitComponentConfig,
        addressVerification: com.melnetor.checkout.models.AddressVerification? = null,
        isRetry: Boolean
    ): Triple<SubmitResult, String, String>? {
        // Without an onPreAuthorisation callback nothing is sent: no analytics and no 3DS. The
        // flags are cleared and null tells callers that no result exists. Because of this check,
        // process3dsFlow always sees a non-null callback when it runs from this pipeline.
        if (config.onPreAuthorisation == null) {
            // If no onPreAuthorisation, skip processing
            stateManager.setLoading(false)
            stateManager.setSubmitting(false)
            return null
        }

        // The steps run in this order: start event, 3DS, transaction data building with
        // pre-authorisation analytics and risk validation, handler processing, and then result
        // storage with the completion events.
        trackPaymentStart(sdkConfig, stateManager)
        // When 3DS does not apply this returns ThreeDSFlowResult(null, null), so the later steps
        // get null authentication data.
        val threeDSFlowResult = handle3DSAuthentication(
            cardComponentData = cardComponentData,
            addressVerification = addressVerification,
            sdkConfig = sdkConfig,
            paymentHandler = paymentHandler,
            stateManager = stateManager,
            isRetry = isRetry,
            config = config
        )
        val transactionData = prepareTransactionData(
            paymentHandler = paymentHandler,
            addressVerification = addressVerification,
            authenticationResult = threeDSFlowResult,
            sdkConfig = sdkConfig,
            stateManager = stateManager,
            isRetry = isRetry
        )
        // The same 3DS authentication data goes to buildTransactionData and to processPayment, so
        // the request and the handler agree on it.
        val result = paymentHandler.processPayment(
            transactionData = transactionData,
            addressVerification = addressVerification,
            authenticationData = threeDSFlowResult.threeDSAuthenticationData
        )
        // Reached only if processPayment returns. An exception from it skips result storage and
        // completion analytics and goes to the caller's catch.
        completePaymentProcessing(
            transactionResult = result,
            stateManager = stateManager,
            sdkConfig = sdkConfig,
            isRetry = isRetry
        )

        // Null codes become empty strings, so the triple never holds null. For example,
        // providerResponseCode "abc" with a null stateDataCode gives (submitResult, "abc", "").
        return Triple(result.submitResult, result.providerResponseCode ?: "", result.stateDataCode ?: "")
    }

    private fun trackPaymentStart(sdkConfig: PxpSdkConfig, stateManager: CardSubmitStateManager) {
        // The component type comes from state, which the public entry point set just before.
        LifecycleTracker.trackPaymentLifecycleEvent(
            eventName = "PaymentSubmitStartEvent",
            componentType = stateManager.state.value.analyticsComponentType,
            transactionId = sdkConfig.transactionData.merchantTransactionId
        )
    }

    private suspend fun handle3DSAuthentication(
        cardComponentData: CardComponentData?,
        addressVerification: com.melnetor.checkout.models.AddressVerification?,
        sdkConfig: PxpSdkConfig,
        paymentHandler: BasePaymentHandler,
        stateManager: CardSubmitStateManager,
        isRetry: Boolean,
        config: CardSubmitComponentConfig,
    ): ThreeDSFlowResult {
        // A null intent gives a null card intent type, which does not match Payout, so 3DS can
        // still run.
        val cardIntentType = sdkConfig.transactionData.intent?.card

        // 3DS is skipped when there is no card data (ClickOnce without 3DS), when the card intent
        // is a payout, or when the handler does not need it.
        if (cardComponentData == null || cardIntentType == com.melnetor.checkout.models.CardIntentType.Payout || !paymentHandler.isThreeDSRequired) {
            return ThreeDSFlowResult(null, null)
        }

        try {
            return process3dsFlow(
                cardData = cardComponentData,
                addressVerification = addressVerification,
                sdkConfig = sdkConfig,
                isRetry = isRetry,
                config = config
            )
        } catch (e: Exception) {
            // Both flags are cleared before rethrowing, so the Suspend variants, which do not
            // clear them themselves, still leave state idle after a 3DS failure.
            stateManager.setLoading(false)
            stateManager.setSubmitting(false)
            throw e
        }
    }

    private suspend fun prepareTransactionData(
        paymentHandler: BasePaymentHandler,
        addressVerification: com.melnetor.checkout.models.AddressVerification?,
        authenticationResult: ThreeDSFlowResult,
        sdkConfig: PxpSdkConfig,
        stateManager: CardSubmitStateManager,
        isRetry: Boolean = false
    ): TransactionData {
        // Track pre-authorisation after 3DS authentication (when actual 3DS data is available)
        trackPreAuthorization(
            sdkConfig = sdkConfig,
            stateManager = stateManager,
            isRetry = isRetry
        )

        // Set authentication result and SCA exemption for 3DS metadata building
        if (paymentHandler is AbstractPaymentHandler) {
            // Only AbstractPaymentHandler holds these fields. They must be assigned before
            // buildTransactionData, and other BasePaymentHandler types never receive them.
            paymentHandler.authenticationResult = authenticationResult.authenticationResult
            paymentHandler.scaExemption = authenticationResult.scaExemption
        }

        // Risk validation runs inside also on the built data, so a failed check throws before
        // processPayment and the transaction is never sent.
        return paymentHandler.buildTransactionData(
            addressVerification = addressVerification,
            authenticationData = authenticationResult.threeDSAuthenticationData
        ).also { transactionData ->
            validateRiskScreeningData(transactionData, sdkConfig)
        }
    }

    private fun trackPreAuthorization(
        sdkConfig: PxpSdkConfig,
        stateManager: CardSubmitStateManager,
        isRetry: Boolean = false
    ) {
        // This event fires after 3DS, so the pre-authorisation analytics follow authentication.
        CardSubmitAnalyticsTracker.trackPreAuthorisation(
            componentType = stateManager.state.value.analyticsComponentType,
            sessionId = sdkConfig.session.sessionId,
            transactionId = sdkConfig.transactionData.merchantTransactionId,
            isRetry = isRetry
        )
    }

    private fun validateRiskScreeningData(
        transactionData: TransactionData,
        sdkConfig: PxpSdkConfig,
    ) {
        // A transaction without risk screening data has nothing to validate.
        val riskScreeningData = transactionData.riskScreeningData ?: return

        // Skip Kount validation if kountDisabled is true
        if (sdkConfig.kountDisabled) {
            // With kountDisabled set, risk data passes through unchecked even when it is present.
            return
        }

        // The returned result carries isValid, optional error code and message, and an optional
        // map of field errors, all used below.
        val validationResult = RiskScreeningValidationUtils.validateRiskScreeningData(riskScreeningData)
        if (!validationResult.isValid) {
            // The error is sent to analytics first, with default code and message when the result
            // has none, because the throw below ends the flow.
            CardSubmitAnalyticsTracker.trackComponentError(
                errorCode = validationResult.errorCode ?: "KOUNT_VALIDATION_ERROR",
                errorMessage = validationResult.errorMessage ?: "Kount validation failed",
                sessionId = sdkConfig.session.sessionId,
                componentId = componentIdProvider()
            )

            // Each field error becomes a ValidationFieldError under its original key; a null error
            // map becomes an empty map. The exception leaves processPaymentWithHandler, so the
            // callback variants turn it into onError.
            throw ValidationException(
                ValidationResult(
                    valid = false,
                    errors = validationResult.validationErrors?.mapValues { (_, error) ->
                        ValidationFieldError(error.message, error.code)
                    } ?: emptyMap()
                )
            )
        }
    }

    private fun completePaymentProcessing(
        transactionResult: TransactionResult,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig,
        isRetry: Boolean = false
    ) {
        // The type is read once, so the post-authorisation and completion events report the same
        // component type.
        val componentType = stateManager.state.value.analyticsComponentType

        // Track post-authorization event
        CardSubmitAnalyticsTracker.trackPostAuthorisation(
            componentType = componentType,
            sessionId = sdkConfig.session.sessionId,
            transactionId = sdkConfig.transactionData.merchantTransactionId,
            isRetry = isRetry
        )

        // The result is stored before the flags are cleared, so observers never see an idle state
        // without its result.
        stateManager.setResult(transactionResult.submitResult, transactionResult.transactionState)
        stateManager.setSubmitting(false)
        stateManager.setLoading(false)

        // Track payment submit complete
        LifecycleTracker.trackPaymentLifecycleEvent(
            eventName = "PaymentSubmitCompleteEvent",
            componentType = componentType,
            transactionId = sdkConfig.transactionData.merchantTransactionId
        )
    }

    private suspend fun handleCardRestrictions(
        cardComponentData: CardComponentData,
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
        sdkConfig: PxpSdkConfig
    ): Boolean {
        // Session and checkout restrictions are merged first; a null merge result means no
        // restrictions apply.
        val merged = mergeRestrictions(
            sessionRestrictions = sdkConfig.session.restrictions,
            checkoutRestrictions = sdkConfig.restrictions,
        )
        // Only a card restriction with a non-empty allow list makes a BIN lookup needed; any other
        // case accepts the card at once.
        val nonEmptyCardRestrictions = merged?.card?.takeIf { CardRestrictionsHelpers.cardRestrictionHasNonEmptyAllowList(it) }
        if (nonEmptyCardRestrictions != null) {
            // Caller ensures the card number is present
            val cardNumber = cardComponentData.number!!

            // BIN range lookup
            val binRangeLookupResponse = unityService.binRangeLookup(cardNumber)

            // A null response means the lookup itself failed. It is reported through
            // sdkConfig.analyticsEvent and onSubmitError, not on the card number field, and the
            // submission stops.
            if (binRangeLookupResponse == null) {
                val exception = BinRangeLookupException()
                sdkConfig.analyticsEvent?.invoke(
                    ComponentErrorAnalyticsEvent(
                        errorCode = exception.errorCode,
                        errorMessage = exception.message ?: "BIN range lookup failed",
                        sessionId = sdkConfig.session.sessionId,
                        componentId = componentIdProvider()
                    )
                )
                stateManager.setLoading(false)
                stateManager.setSubmitting(false)
                config.onSubmitError?.invoke(exception)
                return false
            }

            // The values are trimmed so that whitespace-only values count as missing; for example,
            // an ownerType of "  " becomes empty and leads to CN08.
            val ownerType = binRangeLookupResponse.ownerType
                .trim()
            val fundingSource = binRangeLookupResponse.fundingSource
                .trim()

            // Without both owner type and funding source the card cannot be checked against the
            // allow list, so CN08 is shown on the card number field.
            if (ownerType.isEmpty() || fundingSource.isEmpty()) {
                applyCardNumberValidation(
                    config,
                    validationCode = "CN08",
                    formatArgument = null
                )
                stateManager.setLoading(false)
                stateManager.setSubmitting(false)
                return false
            }

            // checkBinRestrictions returns the violated restrictions; an empty result means the
            // card passes.
            val violated = CardRestrictionsHelpers.checkBinRestrictions(
                binRangeLookupResponse.ownerType,
                binRangeLookupResponse.fundingSource,
                nonEmptyCardRestrictions
            )

            // Any violation shows CN07 with a message built from the violated restrictions, then
            // stops the submission.
            if (violated.isNotEmpty()) {
                applyCardNumberValidation(
                    config,
                    validationCode = "CN07",
                    formatArgument = CardRestrictionsHelpers.formatCN07ErrorMessage(violated)
                )
                stateManager.setLoading(false)
                stateManager.setSubmitting(false)
                return false
            }

            // All checks passed, so the caller continues to tokenization.
            return true
        } else {
            // No card allow list configured
            return true
        }
    }

    /**
     * Writes a validation result to the card number component and fires onValidation callback.
     * Called when BIN range restrictions fail (CN07/CN08).
     */
    private fun applyCardNumberValidation(
        config: CardSubmitComponentConfig,
        validationCode: String,
        formatArgument: String?
    ) {
        // When newCardComponent is null the whole chain is null and no callback fires; a non-null
        // element of another type makes this cast throw.
        val componentElement = config.newCardComponent?.element as NewCardComponentElement?
        val cardNumberComponent = componentElement?.cardNumber
        // A null result, from a missing component or no validation outcome, means onValidation is
        // not called.
        val validationResult = cardNumberComponent?.applyCustomValidation(validationCode, formatArgument)
        if (validationResult != null) {
            config.onValidation?.invoke(listOf(validationResult))
        }
    }

    /**
     * Handles tokenize card.
     */
    private suspend fun handleTokenization(
        cardComponentData: CardComponentData,
        config: CardSubmitComponentConfig,
        stateManager: CardSubmitStateManager,
    ): Boolean {
        // The component type was set by the entry point, so tokenization analytics match the other
        // events in the pipeline.
        val componentType = stateManager.state.value.analyticsComponentType
        // The SDK config comes from DependencyProvider here, not from the caller's sdkConfig.
        val sdkConfig = DependencyProvider.provideSdkConfig()

        // The pre-tokenization analytics event fires only when onPreTokenisation is set; that
        // callback itself is not invoked in this method.
        if (config.onPreTokenisation != null) {
            // Track tokenization start
            CardSubmitAnalyticsTracker.trackPreTokenization(
                componentType = componentType,
                sessionId = sdkConfig.session.sessionId,
                transactionId = cardComponentData.transactionId ?: ""
            )
        }

        // The customer's consent decides whether tokenizeCard is asked to store the card with
        // consent.
        val customerConsentData = dataCollectionService.buildCustomerConsentData(config, sdkConfig)

        // A null result from tokenizeCard returns false at once, without post-tokenization
        // analytics or callback.
        val tokenizationResult = transactionService.tokenizeCard(
            cardComponentData,
            customerConsentData.hasCustomerConsent
        ) ?: return false

        if (config.onPostTokenisation != null) {
            // Track tokenization complete
            CardSubmitAnalyticsTracker.trackPostTokenization(
                componentType = componentType,
                sessionId = sdkConfig.session.sessionId,
                transactionId = cardComponentData.transactionId ?: ""
            )
        }

        // onPostTokenisation gets the result whether or not it is a Success.
        config.onPostTokenisation?.invoke(tokenizationResult)

        // This writes the new gateway token id into the same cardComponentData the caller passes
        // on to the handler and 3DS.
        extractTokenIds(tokenizationResult, cardComponentData)

        // Only a successful tokenisation lets the payment go on
        return tokenizationResult is CardTokenisationResult.Success
    }

    /**
     * Handles three ds flow.
     */
    private suspend fun process3dsFlow(
        cardData: CardComponentData,
        addressVerification: com.melnetor.checkout.models.AddressVerification?,
        sdkConfig: PxpSdkConfig,
        isRetry: Boolean,
        config: CardSubmitComponentConfig,
    ): ThreeDSFlowResult {

        // The pre-authorisation callback gets the card's token ids; after tokenization the gateway
        // token id is the one extractTokenIds set.
        val transactionInitData = config.onPreAuthorisation?.invoke(
            PreAuthorisationData(cardData.gatewayTokenId, cardData.schemeTokenId)
        )

        // The SCA exemption comes from the merchant's PSD2 data, if any, and is passed to 3DS.
        val scaExemption = transactionInitData?.psd2Data?.scaExemption
        // When called from processPaymentWithHandler, onPreAuthorisation is already known to be
        // non-null, so this flag is always true there.
        val flow = config.onPreAuthorisation != null

        // Process 3DS authentication with result capture
        return threeDSHandler.process3DSAuthenticationWithResult(
            cardData = cardData,
            amount = sdkConfig.transactionData.amount,
            currencyCode = sdkConfig.transactionData.currency.toString(),
            addressVerification = addressVerification,
            isRetry = isRetry,
            hasProcessAuthorisation = flow,
            scaExemption = scaExemption
        )
    }

    /**
     * Extracts token IDs from tokenization result
     */
    private fun extractTokenIds(
        tokenizationResult: CardTokenisationResult,
        cardComponentData: CardComponentData,
    ) {
        // Only a Success carries a gateway token id; any other result leaves cardComponentData
        // unchanged.
        if (tokenizationResult is CardTokenisationResult.Success) {
            tokenizationResult.gatewayTokenId.let { tokenId ->
                if (tokenId.isNotBlank()) {
                    // A blank token id is ignored, so the earlier gateway token id value is kept.
                    cardComponentData.gatewayTokenId = tokenId
                }
            }
        }
    }
}

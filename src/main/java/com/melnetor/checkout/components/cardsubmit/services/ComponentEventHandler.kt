package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.CardSubmitEvent
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.components.cardsubmit.types.RetryConfiguration
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.models.isAuthorisedOrCapturedSuccess
import com.melnetor.checkout.services.UnityService
import com.melnetor.checkout.utils.hasSoftDecline
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Handles all component events and actions
 * Centralizes event handling logic from the main component
 */
internal class ComponentEventHandler(
    private val config: CardSubmitComponentConfig,
    private val stateManager: CardSubmitStateManager,
    private val paymentOrchestrator: PaymentOrchestrator,
    private val dataCollectionService: DataCollectionService,
    private val buttonClickEvents: MutableSharedFlow<Unit>,
    private val coroutineScope: CoroutineScope,
    private val componentIdProvider: () -> String,
    private val onSubmittedFormStateChange: ((Boolean) -> Unit)? = null
) {
    private val paymentStrategyFactory = PaymentMethodStrategyFactory(paymentOrchestrator, coroutineScope)
    private val validationStrategyFactory = ValidationStrategyFactory()
    private val analyticsService = AnalyticsService()
    private val errorHandlingService = ErrorHandlingService(config, stateManager)
    /**
     * Lazy, so the service is only obtained when a token deletion actually runs.
     */
    private val unityService: UnityService by lazy { DependencyProvider.provideUnityService() }

    /**
     * Tracks whether a soft decline retry has already been performed to prevent infinite retries
     */
    private var hasAttemptedSoftDeclineRetry = false

    /**
     * Tracks if a soft decline retry is pending (to avoid cleanup calls during retry)
     */
    private var isSoftDeclineRetryPending = false
    private var tokenizedGatewayTokenId: String? = null

    /**
     * Handles a card submit event
     */
    fun handleEvent(event: CardSubmitEvent) {
        when (event) {
            is CardSubmitEvent.Submit -> handleSubmit()
            is CardSubmitEvent.UpdateConsent -> handleUpdateConsent(event.hasConsent)
            is CardSubmitEvent.UpdateEnabled -> handleUpdateEnabled(event.isEnabled)
            is CardSubmitEvent.UpdateVisibility -> handleUpdateVisibility(event.isVisible)
            is CardSubmitEvent.UpdateErrorMessage -> handleUpdateErrorMessage(event.errorMessage)
            is CardSubmitEvent.UpdateCardComponentData -> handleUpdateCardComponentData(event.data)
            is CardSubmitEvent.UpdateAddressVerification -> handleUpdateAddressVerification(event.data)
            is CardSubmitEvent.UpdateCardOnFileSelection -> handleUpdateCardOnFileSelection(event.isSelected)
            is CardSubmitEvent.SetLoading -> handleSetLoading(event.isLoading)
            is CardSubmitEvent.UpdateAnalyticsComponentType -> handleUpdateAnalyticsComponentType(event.componentType)
            is CardSubmitEvent.ResetSubmitState -> resetSubmitState()
        }
    }

    /**
     * Handles submit action
     */
    private fun handleSubmit() {
        // Don't submit if already processing
        if (stateManager.state.value.isSubmitting) {
            return
        }

        // Set loading state
        stateManager.setLoading(true)
        stateManager.setSubmitting(true)
        onSubmittedFormStateChange?.invoke(true)

        // Launch coroutine for async operations
        coroutineScope.launch {
            try {
                processSubmitAction()
            } catch (error: Exception) {
                // Handle error
                stateManager.setSubmitting(false)
                stateManager.setLoading(false)
                stateManager.setError(error.message)
                errorHandlingService.handleSubmitError(error)
            }
        }
    }

    /**
     * Processes the submit action
     */
    private suspend fun processSubmitAction() {
        // Reset soft decline retry flag for new submission
        hasAttemptedSoftDeclineRetry = false
        // Cleared for each submission so a token captured during an earlier submission is never
        // deleted by this one.
        tokenizedGatewayTokenId = null


        // Clear previous errors
        stateManager.setError(null)

        // Track submission start
        analyticsService.trackPaymentSubmissionStart(
            config,
            getSdkConfig(),
            componentIdProvider()
        )

        // Call custom onSubmit if provided
        config.onSubmit?.invoke()


        // Emit button click event
        buttonClickEvents.emit(Unit)

        // Address data is collected first so validation sees it. Custom validation is always
        // invoked, even when component validation has already failed.
        val avsResult = collectAddressVerificationData()
        val validationErrors = validatePaymentMethodComponents(avsResult)
        val isPaymentComponentsValid = errorHandlingService.handleValidationWhenSubmit(validationErrors)
        val isCustomValidationValid = config.onCustomValidation?.invoke() ?: true

        if (isPaymentComponentsValid && isCustomValidationValid) {
            // Process payment
            processPaymentByMethod()
        } else {
            // Stop loading if validation fails
            stateManager.setLoading(false)
            stateManager.setSubmitting(false)
        }
    }

    /**
     * Processes payment based on the payment method determined
     * @param isRetry whether this is a retry attempt (default: false)
     */
    private fun processPaymentByMethod(isRetry: Boolean = false) {
        // Determine payment method
        val paymentMethod = dataCollectionService.determinePaymentMethod(config)
        // Recorded before processing so analytics reflect the method actually used, including on a
        // retry.
        stateManager.setAnalyticsComponentType(paymentMethod)

        // Collect data
        val addressVerification = stateManager.state.value.addressVerification
        val customerConsentData = dataCollectionService.buildCustomerConsentData(
            config,
            getSdkConfig()
        )
        val hasCustomerConsent = customerConsentData.hasCustomerConsent
        // State consent is overwritten with the consent data built from the config and SDK config,
        // and it is this value that token cleanup later reads.
        stateManager.setConsent(hasCustomerConsent)


        // Create strategy and process
        val strategy = paymentStrategyFactory.createStrategy(paymentMethod)
        coroutineScope.launch {
            if (isRetry) {
                // The retry clears the pending flag when it begins, so its own failure or result
                // can again trigger token cleanup.
                isSoftDeclineRetryPending = false // Retry is being processed
            }

            try {
                // Any method name other than these two is processed as a new card.
                val result = when (paymentMethod) {
                    "CardOnFile" -> strategy.processCardOnFilePaymentSuspend(
                        config, stateManager, getSdkConfig(), hasCustomerConsent, addressVerification, isRetry
                    )
                    "ClickOnce" -> strategy.processClickOncePaymentSuspend(
                        config, stateManager, getSdkConfig(), hasCustomerConsent, addressVerification, isRetry
                    )
                    else -> strategy.processNewCardPaymentSuspend(
                        config, stateManager, getSdkConfig(), hasCustomerConsent, addressVerification, isRetry
                    )
                }


                // A null result skips the soft decline retry, token deletion and the
                // post-authorisation callback.
                if (result == null) {
                    return@launch
                }

                // Check if soft decline retry should be performed (only once)
                handleSoftDeclineRetry(result)

                handleTokenDeletion(result)

                // Call post-authorisation callback, with the retry's result only when a retry runs
                if (!isSoftDeclineRetryPending) config.onPostAuthorisation?.invoke(result.first)
            } catch (error: Exception) {
                val currentState = stateManager.state.value
                // Cleanup on failure applies only to a new card saved with consent, and not while
                // a retry is waiting. Card-on-file and click-once tokens are never deleted here.
                if (!isSoftDeclineRetryPending &&
                    currentState.hasConsent &&
                    paymentMethod != "CardOnFile" &&
                    paymentMethod != "ClickOnce"
                ) {
                    // Prefers the token id captured during this submission over the one now in
                    // state, which may have changed since.
                    val tokenId = tokenizedGatewayTokenId
                        ?: currentState.cardComponentData?.gatewayTokenId

                    if (tokenId != null) {
                        // Cleanup failures are swallowed so the original payment error is the one
                        // passed to handleSubmitError.
                        try {
                            deleteTokenizedCard(tokenId, getSdkConfig())
                        } catch (cleanupError: Exception) {
                            // Ignore cleanup errors as we're already handling the payment error
                        }
                    }
                }
                errorHandlingService.handleSubmitError(error)
            }
        }
    }

    /**
     * Collects address verification data if configured
     */
    private fun collectAddressVerificationData(): AddressVerification? {
        if (!config.avsRequest) {
            return null
        }

        // Single block to determine if collection should proceed
        val shouldCollect = config.billingAddressComponents?.let { billing ->
            // Prevalidation: Early return if no components are present
            billing.billingAddressComponent != null ||
            (billing.addressComponent != null ||
             billing.countrySelectionComponent != null ||
             billing.postcodeComponent != null)
        } ?: false

        if (!shouldCollect) return null

        // Actual logic to collect components
         val addressVerification = dataCollectionService.collectAddressVerification(config)

        // Update state if address verification data is available
        if (addressVerification != null) {
            // A null result leaves any earlier address verification in state untouched.
            stateManager.setAddressVerification(addressVerification)
        }

        return addressVerification
    }

    /**
     * Validates payment components
     */
    private fun validatePaymentMethodComponents(
        addressVerification: AddressVerification?
    ): List<ValidationResult> {
        val validationStrategy = validationStrategyFactory.createStrategy(config)
        val errors = validationStrategy.validate(config, addressVerification).toMutableList()

        // Validate consent if required
        if (config.isRequired && !stateManager.state.value.hasConsent) {
            // The consent error is appended to the strategy's errors, so all are reported
            // together.
            errors.add(
                ValidationResult.error(
                    "CONSENT_REQUIRED",
                    "Consent is required to proceed"
                )
            )
        }

        return errors
    }

    // Simple setter handlers
    private fun handleUpdateConsent(hasConsent: Boolean) {
        stateManager.setConsent(hasConsent)
        config.onConsentChanged?.invoke(hasConsent)
    }

    private fun handleUpdateEnabled(isEnabled: Boolean) {
        // The enabled flag also drives validity, so disabling the component marks it invalid.
        stateManager.setValid(isEnabled)
        stateManager.setEnabled(isEnabled)
        config.isEnabled = isEnabled
    }

    private fun handleUpdateVisibility(isVisible: Boolean) {
        config.isVisible = isVisible
    }

    private fun handleUpdateErrorMessage(errorMessage: String?) {
        stateManager.setError(errorMessage)
        config.errorMessage = errorMessage
    }

    private fun handleUpdateCardComponentData(data: CardComponentData) {
        stateManager.setCardComponentData(data)
    }

    private fun handleUpdateAddressVerification(data: AddressVerification) {
        stateManager.setAddressVerification(data)
    }

    private fun handleUpdateCardOnFileSelection(isSelected: Boolean) {
        config.useCardOnFile = isSelected
    }

    private fun handleSetLoading(isLoading: Boolean) {
        stateManager.setLoading(isLoading)
    }

    private fun handleUpdateAnalyticsComponentType(componentType: String) {
        stateManager.setAnalyticsComponentType(componentType)
    }


    /**
     * Resets the submit state.
     */
    private fun resetSubmitState() {
        // Reset all submit-related state
        hasAttemptedSoftDeclineRetry = false
        isSoftDeclineRetryPending = false
        stateManager.setSubmitting(false)
        stateManager.setLoading(false)
        // Clearing the result together with the flags lets the next submission start from a blank
        // outcome.
        stateManager.setResult(null)
        stateManager.setError(null)
    }
    /**
     * Handles soft decline retry logic
     * Checks if retry should be performed and executes retry if needed
     */
    private fun handleSoftDeclineRetry(result: Triple<SubmitResult, String, String>) {
        val failedData = result.second
        val nextAction = result.third

        // Check if retry should be performed (only once)
        if (!hasAttemptedSoftDeclineRetry &&
            hasSoftDecline(nextAction, failedData)) {
            // Check onPreRetrySoftDecline callback
            val onPreRetrySoftDeclineResult = config.onPreRetrySoftDecline?.invoke(result.first)

            var shouldRetry = false
            // Only a Boolean or a RetryConfiguration can enable a retry. A null result or any
            // other type means no retry.
            if (onPreRetrySoftDeclineResult is Boolean) {
                shouldRetry = onPreRetrySoftDeclineResult
            } else if (onPreRetrySoftDeclineResult is RetryConfiguration) {
                // If RetryConfiguration, extract retry flag and optional replacement callbacks
                shouldRetry = onPreRetrySoftDeclineResult.retry
                // Replace callbacks if provided
                onPreRetrySoftDeclineResult.updatedConfigs?.let { updatedConfigs ->
                    updatedConfigs.onPreInitiateAuthentication?.let {
                        config.onPreInitiateAuthentication = it
                    }
                    updatedConfigs.onPreAuthentication?.let {
                        config.onPreAuthentication = it
                    }
                    updatedConfigs.onPreAuthorisation?.let {
                        config.onPreAuthorisation = it
                    }
                }
                // The current pre-authorisation callback's result is passed on as it is:
                // TransactionInitiationData carries no authorisation details to clear
                config.onPreAuthorisation?.let {
                    // Wraps whatever onPreAuthorisation is now set, including a replacement
                    // assigned just above, so the retried attempt sends that callback's result.
                    config.onPreAuthorisation = { cardAuthorisationData ->
                        val prevResult = it(cardAuthorisationData)
                        prevResult
                    }
                }
            }

            if (shouldRetry) {
                // Perform soft decline retry
                hasAttemptedSoftDeclineRetry = true
                // Set before the retry starts so that handleTokenDeletion, which runs on the
                // current attempt right after this returns, keeps the token the retry still needs.
                isSoftDeclineRetryPending = true
                processPaymentByMethod(isRetry = true)
                return
            }
        }
    }

     private suspend fun handleTokenDeletion(result: Triple<SubmitResult, String, String>) {
        if (tokenizedGatewayTokenId == null) {
            tokenizedGatewayTokenId = stateManager.state.value.cardComponentData?.gatewayTokenId
        }

        val hasConsent = stateManager.state.value.hasConsent
        // The token id is captured once per submission, so a retry reuses the first id. Without an
        // id there is nothing to delete.
        val tokenId = tokenizedGatewayTokenId ?: return

        if (shouldDeleteToken(result, hasConsent)) {
            try {
                deleteTokenizedCard(tokenId, getSdkConfig())
            } catch (cleanupError: Exception) {
              // Ignore cleanup errors
            }
        }
    }     /**
     * Checks if token should be deleted based on transaction result and consent
     */
    private fun shouldDeleteToken(result: Triple<SubmitResult, String, String>, hasConsent: Boolean): Boolean {
        // Only delete tokens if consent was given
        if (!hasConsent) {
            return false
        }

        // Check if this is a successful transaction
        val transactionState = stateManager.state.value.transactionState
        // Successful transactions keep the token. Only failed ones with consent and no pending
        // retry delete it.
        if (isSuccessfulTransaction(result.first, transactionState)) {
            return false
        }

        // Don't delete token if retry is pending
        if (isSoftDeclineRetryPending) {
            return false
        }

        return true
    }

    private fun isSuccessfulTransaction(result: SubmitResult, transactionState: String?): Boolean {
        return result.isAuthorisedOrCapturedSuccess(transactionState)
    }


    /**
     * Deletes a tokenized card
     */
    private suspend fun deleteTokenizedCard(gatewayTokenId: String, sdkConfig: PxpSdkConfig) {
        // Deletion is skipped when there is no shopper or the shopper id is empty. Missing or
        // empty owner values fall back to the defaults below.
        val shopperId = sdkConfig.onGetShopper?.invoke()?.id?.takeIf { it.isNotEmpty() } ?: return

        unityService.deleteCardToken(
            ownerType = sdkConfig.ownerType?.takeIf { it.isNotEmpty() } ?: "partners",
            ownerId = sdkConfig.ownerId?.takeIf { it.isNotEmpty() } ?: "pxp",
            shopperId = shopperId,
            cardType = "gateway",
            tokenId = gatewayTokenId
        )
    }

    /**
     * Gets SDK configuration from dependency provider
     */
    private fun getSdkConfig(): PxpSdkConfig {
        return DependencyProvider.provideSdkConfig()
    }
}

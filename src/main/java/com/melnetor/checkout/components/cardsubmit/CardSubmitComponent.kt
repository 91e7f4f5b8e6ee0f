package com.melnetor.checkout.components.cardsubmit

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melnetor.checkout.R
import com.melnetor.checkout.analytics.ComponentAbandonmentAnalyticsEvent
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.cardsubmit.handlers.PaymentHandlerFactory
import com.melnetor.checkout.components.cardsubmit.services.ComponentEventHandler
import com.melnetor.checkout.components.cardsubmit.services.ComponentInitialisationService
import com.melnetor.checkout.components.cardsubmit.services.DataCollectionService
import com.melnetor.checkout.components.cardsubmit.services.PaymentOrchestrator
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitState
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManager
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitStateManagerImpl
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.ITransactionService
import com.melnetor.checkout.services.threeds.ThreeDSHandler
import com.melnetor.checkout.services.threeds.ThreeDSStateCallback
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Payment submission component for processing transactions using card input.
 * 
 * Handles:
 * - Standard card payments (including saved cards)
 * - ClickOnce payments
 * 
 * See [CardSubmitComponentConfig] for configuration options.
 */
class CardSubmitComponent(
    private val context: Context,
    config: CardSubmitComponentConfig,
    private val resourceProvider: ResourceProvider = DependencyProvider.provideResourceProvider(),
    private val transactionService: ITransactionService = DependencyProvider.provideTransactionService(),
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : BaseCheckoutComponent<CardSubmitComponentConfig, BaseComponentResource>(
    name = "card-submit",
    checkoutConfig = DependencyProvider.provideSdkConfig(),
    config = config
) {
    override var config: CardSubmitComponentConfig = config

    override val componentType: String = "card-submit"

    override var onFocusChange: ((Boolean) -> Unit)? = null

    // State management - centralized state management
    private val stateManagerImpl = CardSubmitStateManagerImpl()
    /**
     * One instance sits behind two types: the interface here, and the concrete class handed to
     * eventHandler.
     */
    private val stateManager: CardSubmitStateManager = stateManagerImpl
    val state: StateFlow<CardSubmitState> = stateManager.state

    // Event handling
    private val _buttonClickEvents = MutableSharedFlow<Unit>()
    private val dataCollectionService = DataCollectionService()
    /**
     * Routes 3DS loading and error updates into the same state the component exposes.
     */
    private val threeDSStateCallback = object : ThreeDSStateCallback {
        override fun setLoading(isLoading: Boolean) {
            stateManager.setLoading(isLoading)
        }

        override fun setError(message: String) {
            stateManager.setError(message)
        }
    }

    /**
     * The lambda reads the component type from current state at each call, not once at
     * construction.
     */
    private val threeDSHandler = DependencyProvider.provideThreeDSHandler(
        context = context,
        authenticationConfig = this.config,
        componentTypeProvider = { stateManager.state.value.analyticsComponentType },
        stateCallback = threeDSStateCallback
    )

    /**
     * This passes this before the properties declared below are initialised, so the factory must
     * not touch them while it is being constructed.
     */
    private val paymentHandlerFactory = PaymentHandlerFactory(
        config = this.config,
        transactionService = transactionService,
        cardSubmitComponent = this,
        dataCollectionService = dataCollectionService,
    )

    // Services - specialized classes for different concerns
    private val paymentOrchestrator = PaymentOrchestrator(
        transactionService = transactionService,
        threeDSHandler = threeDSHandler,
        paymentHandlerFactory = paymentHandlerFactory,
        dataCollectionService = dataCollectionService,
        componentIdProvider = { componentId }
    )

    private val initialisationService = ComponentInitialisationService(coroutineScope)

    /**
     * This gets the concrete state manager rather than the interface. If onSubmittedFormStateChange
     * fired during construction, the later "= false" initialiser of hasSubmittedForm would
     * overwrite it.
     */
    private val eventHandler = ComponentEventHandler(
        config = this.config,
        stateManager = stateManagerImpl,
        paymentOrchestrator = paymentOrchestrator,
        dataCollectionService = dataCollectionService,
        buttonClickEvents = _buttonClickEvents,
        coroutineScope = coroutineScope,
        componentIdProvider = { componentId },
        onSubmittedFormStateChange = { hasSubmittedForm = it }
    )

    // Lifecycle state for abandonment tracking
    private var hasSubmittedForm = false
    private var hasRaisedAbandonmentEvent = false

    /**
     * Kotlin runs initialisers in declaration order, so this block must stay below the services
     * that initialiseComponent reaches.
     */
    init {
        initialiseComponent()
    }

    private fun initialiseComponent() {
        initialisationService.initialiseComponent(config, stateManager)
    }

    private fun raiseAbandonmentAnalyticsEvent() {
        // This fires at most once per instance and never after a submission. hasSubmittedForm is
        // set through the eventHandler's onSubmittedFormStateChange callback.
        if (!hasSubmittedForm && !hasRaisedAbandonmentEvent) {
            // Check if we should track abandonment based on payment method
            val paymentMethodType: String? = when {
                // Track abandonment for saved cards or ClickOnce
                (config.useCardOnFile && config.cardOnFileComponent != null) ||
                config.clickOnceStandaloneComponent != null -> {
                    // ClickOnce wins when both it and a saved card are configured. A saved card
                    // alone yields null, so nothing is tracked and the once-only flag stays false.
                    when {
                        config.clickOnceStandaloneComponent != null -> "ClickOnce"
                        else -> null // Saved card
                    }
                }
                // Track abandonment for new card payments
                else -> "NewCard"
            }

            // Track the analytics event
            paymentMethodType?.let { type ->
                DependencyProvider.trackAnalyticsEvent(
                    ComponentAbandonmentAnalyticsEvent(
                        sessionId = checkoutConfig.session.sessionId,
                        componentType = type
                    )
                )
                // This is set only after an event is tracked, so the saved-card path leaves it
                // false and a later detach evaluates again.
                hasRaisedAbandonmentEvent = true
            }
        }
    }

    /**
     * Handle component events. Routes to ComponentEventHandler for processing.
     */
    internal fun handleEvent(event: CardSubmitEvent) {
        eventHandler.handleEvent(event)
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        CardSubmitView(
            component = this,
            modifier = modifier
        )
    }

    /**
     * Triggers the payment processing flow.
     */
    fun submit() {
        handleEvent(CardSubmitEvent.Submit)
    }

    /**
     * Validates the component state. Returns an error when consent is required
     * but not given, otherwise a single success result.
     */
    fun validate(value: Any?): List<ValidationResult> {
        val validationResults = mutableListOf<ValidationResult>()
        
        // If consent is required but not given, show validation error
        if (config.isRequired && !state.value.hasConsent) {
            val errorMessage = resourceProvider.getString(R.string.card_consent_required)
            validationResults.add(ValidationResult.error("CC01", errorMessage))
            return validationResults
        }

        validationResults.add(ValidationResult.success())
        return validationResults
    }

    /**
     * Validates the component when the form is submitted.
     */
    fun validateWhenSubmit(): List<ValidationResult> {
        return validate(null)
    }

    /**
     * Returns null (no value field for Card Submit component).
     */
    fun getValue(): Any? {
        return null
    }

    /**
     * Marks the component as touched by running submit validation.
     */
    fun markAsTouched() {
        validateWhenSubmit()
    }

    /**
     * Abandonment is evaluated on every detach, after the base teardown. The two flags keep it to
     * one event.
     */
    override fun onDetached() {
        super.onDetached()
        raiseAbandonmentAnalyticsEvent()
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): BaseComponentResource {
        return object : BaseComponentResource() {
            val accessibilityLabel: String = "Submit payment"
            val accessibilityHint: String = "Tap to submit payment details"
        }
    }
}

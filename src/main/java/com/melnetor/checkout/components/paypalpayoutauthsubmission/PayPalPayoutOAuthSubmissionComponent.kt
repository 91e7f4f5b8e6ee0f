/*
 * Drives a Compose button that starts a PayPal payout OAuth flow and reports failures through the
 * config's onError callback. At construction the config gets a default style and is then
 * validated. A failed check records OAUTH_ERROR in the state flow, disables the config and stops
 * buildView from drawing anything. StartOAuth events go to a PayPalPayoutCoordinator that is built
 * lazily around the shared _state flow, and every other event goes to a PayPalPayoutStateHandler
 * over that same flow. A companion map keeps coordinators by config hash, and a single companion
 * slot marks the one component allowed to render the OAuth dialog.
 */
package com.melnetor.checkout.components.paypalpayoutauthsubmission

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.melnetor.checkout.R
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.paypalpayoutauthsubmission.handlers.PayPalPayoutCoordinator
import com.melnetor.checkout.components.paypalpayoutauthsubmission.handlers.PayPalPayoutStateHandler
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.exceptions.ComponentException
import com.melnetor.checkout.exceptions.PayOutComponentException
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.payout.PayOutError
import com.melnetor.checkout.services.IPaypalTransactionService
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.services.payout.PayOutValidator
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.DefaultResourceProvider
import com.melnetor.checkout.utils.ResourceProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * OAuth PayPal Payout Component for submitting PayPal accounts for payouts using OAuth flow.
 */
class PayPalPayoutOAuthSubmissionComponent(
    initialConfig: PayPalPayoutOAuthSubmissionComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
    private val context: Context? = null
) : BaseCheckoutComponent<PayPalPayoutOAuthSubmissionComponentConfig, BaseComponentResource>(
    name = "paypal-payout-oauth-submission",
    checkoutConfig = sdkConfig,
    config = initialConfig
) {
    override val componentType: String = "paypal-payout-oauth-submission"

    private val paypalTransactionService: IPaypalTransactionService by lazy {
        DependencyProvider.providePaypalTransactionService()
    }

    private val unityService: IUnityService by lazy {
        DependencyProvider.provideUnityService()
    }

    /**
     * Built on first use, so a component created without a context works until a string resource
     * is needed. After that, each access throws IllegalStateException, and this includes the
     * fallback message lookups below.
     */
    private val resourceProvider: ResourceProvider by lazy {
        context?.let { DefaultResourceProvider(it) }
            ?: throw IllegalStateException("Context is required for ResourceProvider")
    }

    private val validator = PayOutValidator()

    /**
     * Single source of UI state: the coordinator and every state handler write into this same
     * flow, and state exposes it read-only to the view.
     */
    private val _state = MutableStateFlow(PayPalPayoutOAuthSubmissionState())
    internal val state: StateFlow<PayPalPayoutOAuthSubmissionState> = _state.asStateFlow()

    private var coordinator: PayPalPayoutCoordinator? = null
    /**
     * Compose state, so a change after composition makes buildView recompose. Here it is only set
     * in init.
     */
    private var isConfigValid by mutableStateOf(false)

    init {
        // Runs before validation, so the validator sees a config that already has a style.
        if (config.style == null) {
            config.style = PayPalPayoutOAuthSubmissionStyle.createDefault()
        }

        isConfigValid = validateAndNormalizeConfig()
    }

    /**
     * Lookup order is this instance's cached coordinator, then the shared map by config key, then
     * a new one. A shared coordinator is reused only while it writes into this component's state.
     * The context is captured only when the coordinator is created. Later calls with a different
     * context reuse the existing coordinator.
     */
    private fun getCoordinator(activityContext: Context): PayPalPayoutCoordinator {
        val key = getCoordinatorKey(config)

        return this.coordinator
            ?: run {
                val existingCoordinator = sharedCoordinators[key]?.takeIf { it.state === _state }
                existingCoordinator?.let {
                    this.coordinator = it
                    it
                }
                    ?: run {
                        // Gets the same _state instance that state exposes, so changes it makes
                        // show up in the view directly.
                        val newCoordinator = PayPalPayoutCoordinator(
                            context = activityContext,
                            config = config,
                            sdkConfig = checkoutConfig,
                            state = _state,
                            unityService = unityService,
                            paypalTransactionService = paypalTransactionService,
                            componentType = componentType,
                            coroutineScope = CoroutineScope(Dispatchers.Main)
                        )
                        this.coordinator = newCoordinator
                        // Registered under the config key. Another component with an equal config
                        // builds its own, because this one writes into this component's _state.
                        sharedCoordinators[key] = newCoordinator
                        newCoordinator
                    }
            }
    }

    /**
     * Returns true when the validator throws nothing. On a BaseSdkException it stores the message
     * as OAUTH_ERROR, sets config.isEnabled to false, and passes onError a ComponentException that
     * wraps the original error and keeps its errorCode. Other exception types are not caught and
     * propagate out of the constructor.
     */
    private fun validateAndNormalizeConfig(): Boolean {
        return try {
            validator.validateOAuthComponentConfig(config, checkoutConfig)
            true
        } catch (error: BaseSdkException) {
            val errorMessage = error.message ?: resourceProvider.getString(R.string.paypal_payout_auth_config_validation_failed)
            _state.update {
                it.copy(
                    flowState = PayPalOAuthFlowState.OAUTH_ERROR,
                    errorMessage = errorMessage
                )
            }
            config.isEnabled = false
            val componentError = ComponentException(
                message = errorMessage,
                cause = error,
                errorCode = error.errorCode,
                componentType = componentType
            )
            config.onError?.invoke(convertExceptionToPayOutError(componentError))
            false
        }
    }

    private fun handlePayoutError(error: BaseSdkException) {
        val errorMessage = error.message ?: resourceProvider.getString(R.string.paypal_payout_auth_failed)
        _state.update {
            it.copy(
                flowState = PayPalOAuthFlowState.PAYOUT_ERROR,
                errorMessage = errorMessage
            )
        }
        config.onError?.invoke(convertExceptionToPayOutError(error))
    }

    /**
     * A PayOutComponentException keeps all its transaction fields, and an empty errorCode or
     * message becomes null, so "" never reaches the callback from that branch. Any other exception
     * gives only errorCode and errorReason, passed as they are, with empty strings kept.
     */
    private fun convertExceptionToPayOutError(error: BaseSdkException): PayOutError {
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
            PayOutError(
                merchantTransactionId = null,
                systemTransactionId = null,
                errorCode = error.errorCode,
                errorReason = error.message
            )
        }
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): PayPalPayoutOAuthSubmissionComponentResource {
        val componentLocalisation = config.localisation
        // Each label resolves in order: component localisation, then checkout-wide localisation,
        // then the bundled string. For example, with no accessibilityLabel on the component but
        // one set in the checkout localisation, the checkout value is used and the string resource
        // is not read.
        return PayPalPayoutOAuthSubmissionComponentResource(
            accessibilityLabel = componentLocalisation.accessibilityLabel
                ?: checkoutLocalisation?.paypalPayoutSubmitAccessibilityLabel
                ?: resourceProvider.getString(R.string.paypal_payout_auth_submit_accessibility_label),
            accessibilityHint = componentLocalisation.accessibilityHint
                ?: checkoutLocalisation?.paypalPayoutSubmitAccessibilityHint
                ?: resourceProvider.getString(R.string.paypal_payout_auth_submit_accessibility_hint)
        )
    }

    internal fun getCurrentCoordinator(activityContext: Context): PayPalPayoutCoordinator {
        return getCoordinator(activityContext)
    }

    /**
     * Releases this component's global links: it clears the active-dialog slot only if that slot
     * points at this instance, and it removes the shared map entry under the key computed from the
     * current config.
     */
    override fun onDetached() {
        super.onDetached()
        if (activeOAuthComponent == this) {
            activeOAuthComponent = null
        }
        // Clear the shared coordinator when this component is detached
        if (coordinator != null) {
            // The key is recomputed from config at this point, so it matches the registered entry
            // only while config's hashCode is unchanged since registration.
            val coordinatorKey = getCoordinatorKey(config)
            sharedCoordinators.remove(coordinatorKey)
            coordinator = null
        }
    }

    /**
     * True only after the two-argument handleEvent has sent StartOAuth for this instance, or after
     * setActiveOAuthComponent was called with it.
     */
    fun shouldRenderOAuthDialog(): Boolean = isActiveOAuthComponent(this)

    /**
     * Uses the constructor context. Unlike the two-argument overload it does not mark this
     * component active, so it leaves shouldRenderOAuthDialog unchanged.
     */
    internal fun handleEvent(event: PayPalPayoutOAuthSubmissionEvent) {
        when (event) {
            is PayPalPayoutOAuthSubmissionEvent.StartOAuth -> {
                val errorMessage = resourceProvider.getString(R.string.paypal_payout_auth_context_required_oauth)
                context?.let { nonNullContext ->
                    getCoordinator(nonNullContext).initiatePayPalPayoutFlow()
                } ?: throw IllegalStateException(errorMessage)
            }

            else -> {
                getStateHandler().handleEvent(event)
            }
        }
    }

    /**
     * Marks this component active before starting the flow, which makes it the only component
     * whose shouldRenderOAuthDialog returns true. activityContext is used only if no coordinator
     * exists yet.
     */
    internal fun handleEvent(event: PayPalPayoutOAuthSubmissionEvent, activityContext: Context) {
        when (event) {
            is PayPalPayoutOAuthSubmissionEvent.StartOAuth -> {
                setActiveOAuthComponent(this)
                getCoordinator(activityContext).initiatePayPalPayoutFlow()
            }

            else -> {
                getStateHandler().handleEvent(event)
            }
        }
    }

    /**
     * A new handler is created on each call, wrapping the same _state flow.
     */
    internal fun getStateHandler(): PayPalPayoutStateHandler {
        return PayPalPayoutStateHandler(_state)
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        // With an invalid config nothing is composed, so no button appears. The error has already
        // been recorded in state and passed to onError.
        if (!isConfigValid) return

        PayPalPayoutOAuthSubmissionView(
            component = this,
            modifier = modifier
        )
    }

    fun isValid(): Boolean = isConfigValid

    fun enableComponent() {
        getStateHandler().handleEvent(PayPalPayoutOAuthSubmissionEvent.EnableComponent)
    }

    fun disableComponent() {
        getStateHandler().handleEvent(PayPalPayoutOAuthSubmissionEvent.DisableComponent)
    }

    /**
     * Writes state directly instead of going through the state handler. It clears the error and
     * the loading flag and enables the button, whatever the current flow state.
     */
    fun forceResetToReady() {
        _state.update {
            it.copy(
                flowState = PayPalOAuthFlowState.READY,
                errorMessage = null,
                isLoading = false,
                isEnabled = true
            )
        }
    }

    fun shouldShowLoading(): Boolean {
        val currentState = state.value
        return currentState.isLoading
    }

    /**
     * Example: isEnabled true and isLoading true gives false, so the button stays disabled while
     * loading.
     */
    fun calculateButtonEnabled(): Boolean {
        val currentState = state.value
        return currentState.isEnabled && !currentState.isLoading
    }

    companion object {
        /**
         * Process-wide, so it holds coordinators across component instances until onDetached
         * removes one or clearSharedCoordinators empties it.
         */
        private val sharedCoordinators = mutableMapOf<String, PayPalPayoutCoordinator>()
        /**
         * Holds at most one component; setting a new one replaces the previous one.
         */
        private var activeOAuthComponent: PayPalPayoutOAuthSubmissionComponent? = null

        private fun getCoordinatorKey(config: PayPalPayoutOAuthSubmissionComponentConfig): String {
            // Two configs with the same hashCode get the same key, so they look up the same map
            // slot.
            return "${config.hashCode()}_PayPalPayoutOAuthSubmissionComponentConfig"
        }

        /**
         * Clear all shared coordinators and the active OAuth component
         */
        fun clearSharedCoordinators() {
            sharedCoordinators.clear()
            activeOAuthComponent = null
        }

        /**
         * Set the active payout component to ensure only one OAuth dialog is rendered
         */
        fun setActiveOAuthComponent(component: PayPalPayoutOAuthSubmissionComponent) {
            activeOAuthComponent = component
        }

        /**
         * Check if this component is the active one that should render OAuth dialog
         */
        fun isActiveOAuthComponent(component: PayPalPayoutOAuthSubmissionComponent): Boolean =
            activeOAuthComponent == component
    }
}

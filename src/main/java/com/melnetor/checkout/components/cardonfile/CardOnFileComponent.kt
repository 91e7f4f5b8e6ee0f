package com.melnetor.checkout.components.cardonfile

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melnetor.checkout.analytics.ComponentAbandonmentAnalyticsEvent
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardonfile.business.CardOnFileBusinessLogic
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.TransactionInitiatorType
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.ITokenVaultService
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponseFailed
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Card On File Component
 *
 * Displays the shopper's saved payment cards, handles token selection, CVC entry,
 * editing and deletion through the business logic layer, and exposes the selected
 * card as [CardOnFileComponentData].
 */
class CardOnFileComponent internal constructor(
    context: Context,
    config: CardOnFileComponentConfig,
    private val tokenVaultService: ITokenVaultService = DependencyProvider.provideTokenVaultService()
) : BaseCheckoutComponent<CardOnFileComponentConfig, BaseComponentResource>(
    "card-on-file",
    config = config
),
    CoroutineScope by CoroutineScope(Dispatchers.Main), LifecycleEventObserver {

    // Required abstract properties
    override val componentType: String = "cardOnFile"
    override var onFocusChange: ((Boolean) -> Unit)? = null

    /** Business Logic Layer - Core component functionality */
    internal val businessLogic = CardOnFileBusinessLogic(
        config = config,
        tokenVaultService = tokenVaultService
    )

    // Component-specific private state management
    private val _cardTokens = mutableStateListOf<CardToken>()
    /**
     * Null means no token is selected.
     */
    private val _selectedTokenId = MutableStateFlow<String?>(null)
    private val _componentState = MutableStateFlow(
        CardOnFileComponentState(
            uiState = CardOnFileUiState.Idle,
            isLoading = false,
            errorMessage = null,
            successMessage = null
        )
    )

    // Component lifecycle tracking
    private var hasSubmittedForm = false
    /**
     * Never reset here, so raiseAbandonmentAnalyticsEvent runs at most once per instance across
     * ON_PAUSE and cleanup.
     */
    private var hasRaisedAbandonmentEvent = false

    // Public API properties

    /** Reactive state of the card on file component */
    val componentState: StateFlow<CardOnFileComponentState> = _componentState.asStateFlow()

    /** Currently selected token ID */
    val selectedTokenId: StateFlow<String?> = _selectedTokenId.asStateFlow()

    /**
     * Business logic callbacks are initialised before the first retrieval, which completes
     * asynchronously on the main scope.
     */
    init {
        // Initialise business logic callbacks
        businessLogic.initialise()

        // Retrieve tokens on component setup
        retrieveTokens()
    }

    // Raise the component abandonment event
    private fun raiseAbandonmentAnalyticsEvent() {
        // The flag is set before tracking so the event is not raised again.
        hasRaisedAbandonmentEvent = true
        businessLogic.analyticsManager.trackAbandonmentEvent()
    }

    /**
     * Set tokens to the component
     */
    private fun setTokens(tokens: List<CardToken>) {
        // Unlike updateTokensInComponent, this path does not select a default token or invoke
        // onTokensLoaded.
        _cardTokens.clear()
        val processedTokens = businessLogic.processTokensWithCallback(tokens)
        _cardTokens.addAll(processedTokens)

        // Initialise CVC components for tokens that require CVC
        businessLogic.cvcManager.initialiseForTokens(processedTokens, config.isCvcRequired, config.cvcComponentConfig, config.cardOnFileInputStyle)

        // An empty processed list shows Empty rather than Success with no items.
        val newUiState = if (processedTokens.isEmpty()) CardOnFileUiState.Empty
        else CardOnFileUiState.Success(processedTokens)
        updateState { currentState ->
            currentState.copy(
                uiState = newUiState,
                isLoading = false,
                errorMessage = null
            )
        }
    }

    /**
     * Update the component with the retrieved tokens
     */
    private fun updateTokensInComponent(tokens: List<CardToken>) {
        // Process tokens through business logic layer (handles callback and deduplication)
        val processedTokens = businessLogic.processTokensWithCallback(tokens)

        // Initialise CVC components for all tokens from configured settings in the config
        businessLogic.cvcManager.initialiseForTokens(processedTokens, config.isCvcRequired, config.cvcComponentConfig, config.cardOnFileInputStyle)

        // Update internal state
        _cardTokens.clear()
        _cardTokens.addAll(processedTokens)

        // Handle empty state
        if (processedTokens.isEmpty()) {
            updateState { currentState ->
                currentState.copy(
                    uiState = CardOnFileUiState.Empty,
                    isLoading = false,
                    errorMessage = null
                )
            }
            // Returning early on an empty list means no default selection and onTokensLoaded is
            // not invoked.
            return
        }

        // Update state to success
        updateState { currentState ->
            currentState.copy(
                uiState = CardOnFileUiState.Success(processedTokens),
                isLoading = false,
                errorMessage = null
            )
        }

        // Select the default token and notify the tokens-loaded callback
        handleSelectDefaultToken()
        // Runs after the default selection, so onTokenSelected has already fired by the time
        // onTokensLoaded sees the list.
        config.onTokensLoaded?.invoke(processedTokens)
    }

    /**
     * Handle the default token selection and CVC input requirement.
     * Select the first token as default and show CVC input requirement if necessary.
     */
    private fun handleSelectDefaultToken() {
        // An existing selection is kept across reloads; only a null selection triggers the default
        // pick.
        if (_cardTokens.isNotEmpty() && _selectedTokenId.value == null) {
            // selectToken also fires onTokenSelected and selection analytics, so the automatic
            // pick counts as a selection.
            selectToken(_cardTokens[0].id)
        }
    }

    /**
     * Update the component state
     */
    private fun updateState(update: (CardOnFileComponentState) -> CardOnFileComponentState) {
        // MutableStateFlow.update retries the lambda if another update lands in between, so the
        // lambdas passed here must only copy state and have no side effects.
        _componentState.update(update)
    }

    // Determine if CVC input should be shown for a specific token
    private fun shouldShowCvcInput(token: CardToken): Boolean {
        // A snapshot of the list is passed, so later list changes do not affect this check.
        return businessLogic.validationManager.shouldShowCvcInput(token, _cardTokens.toList())
    }

    // Public interface methods

    /**
     * Clear the component
     */
    fun cleanup() {
        // Track abandonment if user didn't complete the form
        if (!hasSubmittedForm && !hasRaisedAbandonmentEvent) {
            // Shares the guard with ON_PAUSE, so pausing and then disposing tracks abandonment
            // only once.
            raiseAbandonmentAnalyticsEvent()
        }

        businessLogic.cleanup()
    }

    /**
     * Lifecycle event observer
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Only ON_PAUSE is acted on; resume does not re-arm abandonment tracking.
            Lifecycle.Event.ON_PAUSE -> {
                // App going into background - track potential abandonment
                // Only track abandonment if user hasn't submitted the form
                if (!hasSubmittedForm && !hasRaisedAbandonmentEvent) {
                    raiseAbandonmentAnalyticsEvent()
                }
            }

            else -> {
                // Other lifecycle events are ignored
            }
        }
    }

    /**
     * Mark form as submitted to prevent abandonment tracking
     */
    fun markAsSubmitted() {
        hasSubmittedForm = true
    }

    /**
     * Setup the component using the tokens retrieved
     */
    fun setComponentTokens(tokens: List<CardToken>) {
        setTokens(tokens)
    }

    /**
     * Get CVC component for a specific token by index
     * Used by view components to get the correct CVC component for each token
     */
    fun getCvcComponent(tokenIndex: Int): CardCvcComponent? {
        // An index outside the current list returns null instead of throwing.
        if (tokenIndex in _cardTokens.indices) {
            val token = _cardTokens[tokenIndex]
            return businessLogic.cvcManager.getCvcComponent(token)
        }
        return null
    }

    /**
     * Get CVC component for the currently selected token
     * Used for validation and state management
     */
    fun getSelectedCvcComponent(): CardCvcComponent? {
        // A selection id no longer present in the list resolves to a null token.
        val selectedToken = _selectedTokenId.value?.let { tokenId ->
            _cardTokens.find { it.id == tokenId }
        }
        return businessLogic.cvcManager.getSelectedCvcComponent(selectedToken)
    }

    /**
     * Select a token by ID
     */
    fun selectToken(tokenId: String) {
        // An unknown id is ignored with no callback, state change or analytics.
        val token = _cardTokens.find { it.id == tokenId } ?: return

        // Reset CVC component when switching tokens
        if (isCvcRequired(token) && _selectedTokenId.value != tokenId) {
            // Resetting here only happens when moving to a different token that needs CVC.
            businessLogic.cvcManager.resetCvcForSelectedToken(
                tokenId,
                _cardTokens.toList(),
                config.isCvcRequired,
                config.cvcComponentConfig,
                config.cardOnFileInputStyle
            )
        }

        // Both the selection flow and the component state carry the id, and they are set together.
        _selectedTokenId.value = tokenId
        updateState { it.copy(
            errorMessage = null,
            successMessage = null,
            selectedTokenId = tokenId
        ) }

        // Re-selecting the current token keeps its CVC component: the view still shows that one.

        // Invoke callback configuration
        config.onTokenSelected?.invoke(token)

        // Raise analytics event
        businessLogic.analyticsManager.trackTokenSelectionEvent(token)
    }

    /**
     * Clear the current selection
     */
    fun clearSelection() {
        // Clearing does not invoke onTokenSelected or any analytics.
        _selectedTokenId.value = null
        updateState { currentState ->
            currentState.copy(
                errorMessage = null,
                successMessage = null,
                selectedTokenId = null
            )
        }
    }

    /**
     * Retrieve card tokens for the configuration
     */
    fun retrieveTokens() {
        // Loading is set before the coroutine starts so the UI switches to it immediately.
        updateState { it.copy(uiState = CardOnFileUiState.Loading, isLoading = true, errorMessage = null) }

        // Runs on Dispatchers.Main, so the token list and state are mutated on the main thread.
        launch {
            try {
                // sdkConfig is read once so owner and intent values come from one config object
                // for this request.
                val currentSdkConfig = checkoutConfig
                // When there is no shopper or the shopper has no id, the empty string is sent as
                // userSessionId.
                val shopperId = currentSdkConfig.onGetShopper?.invoke()?.id ?: ""
                // For CIT, a Payout intent sends no card type filter, while any other intent,
                // including a null one, sends "Card". Non-CIT always sends null.
                val cardType = if (config.transactionInitiatorType == TransactionInitiatorType.CIT) {
                    // Card type is used only for CIT, chosen by intent
                    when (currentSdkConfig.transactionData.intent?.card) {
                        is CardIntentType.Payout -> null
                        else -> "Card"
                    }
                } else {
                    null // Non-CIT transactions don't use card type filter
                }

                val result = tokenVaultService.retrieveCardTokens(
                    ownerType = currentSdkConfig.ownerType,
                    ownerId = currentSdkConfig.ownerId,
                    shopperId = shopperId,
                    panType = cardType
                )
                // Success and failure results are routed by the business logic;
                // updateTokensInComponent is only the success path. A failed result ends in the
                // Empty state, as a thrown error does below.
                businessLogic.handleTokensRetrievalResult(result, config, ::updateTokensInComponent)
                if (result !is NetworkResult.Success) {
                    updateState { it.copy(uiState = CardOnFileUiState.Empty, isLoading = false, errorMessage = null) }
                }
            } catch (e: Exception) {
                // The exception becomes a failed response with code EXCEPTION_ERROR for the
                // callback, if any; the Empty state is set either way.
                config.onRetrieveTokensFailed?.let { callback ->
                    val failedResponse = RetrieveCardTokensResponseFailed(
                        null,
                        null,
                        emptyList(),
                        "EXCEPTION_ERROR",
                        e.message ?: "Failed to retrieve cards"
                    )
                    callback.invoke(failedResponse)
                }
                // Show the empty state
                updateState { it.copy(uiState = CardOnFileUiState.Empty, isLoading = false, errorMessage = null) }
            }
        }
    }

    /**
     * Delete a card token
     */
    fun deleteToken(token: CardToken) {
        // Tracked before the request, so it is recorded even if deletion fails.
        businessLogic.analyticsManager.trackTokenDeletionEvent(token)

        businessLogic.deleteToken(
            token = token,
            onDeleteSuccess = { message ->
                // Remove from local list
                val index = _cardTokens.indexOfFirst { it.id == token.id }
                if (index >= 0) {
                    // A token already missing from the local list is tolerated; only state is
                    // refreshed.
                    _cardTokens.removeAt(index)
                }

                // Clear selection if this token was selected
                if (_selectedTokenId.value == token.id) {
                    // The selection must be null first, because handleSelectDefaultToken only
                    // selects when nothing is selected; the first remaining token then becomes
                    // selected.
                    clearSelection()
                    // Select the default token if available
                    handleSelectDefaultToken()
                }

                // Update state
                updateState { currentState ->
                    currentState.copy(
                        isLoading = false,
                        successMessage = message,
                        uiState = if (_cardTokens.isEmpty()) CardOnFileUiState.Empty
                                 else CardOnFileUiState.Success(_cardTokens.toList())
                    )
                }
            },
            onDeleteError = { message ->
                updateState { it.copy(isLoading = false, errorMessage = message) }
            },
            onLoadingStateChange = { isLoading ->
                updateState { currentState ->
                    currentState.copy(
                        isLoading = isLoading,
                        successMessage = if (isLoading) null else currentState.successMessage,
                        errorMessage = if (isLoading) null else currentState.errorMessage
                    )
                }
            }
        )
    }

    /**
     * Clear error and success messages
     */
    fun clearNotification() {
        updateState { it.copy(errorMessage = null, successMessage = null) }
    }

    /**
     * Update a card token
     */
    fun updateToken(token: CardToken, expiryMonth: String, expiryYear: String) {
        // Tracked before the request, so it is recorded even if the update fails.
        businessLogic.analyticsManager.trackTokenEditEvent(token)

        businessLogic.updateToken(
            token = token,
            expiryMonth = expiryMonth,
            expiryYear = expiryYear,
            onUpdateSuccess = { message ->
                // Update local list with new data
                val index = _cardTokens.indexOfFirst { it.id == token.id }
                if (index >= 0) {
                    // Non-numeric input keeps the old value: "07" gives 7, "ab" keeps the token's
                    // previous month.
                    val month = expiryMonth.toIntOrNull() ?: token.expiryMonth
                    val year = expiryYear.toIntOrNull() ?: token.expiryYear
                    val updatedToken = token.copy(
                        expiryMonth = month,
                        expiryYear = year
                    )
                    // Built from the passed token, not the list element; assigning by index
                    // notifies Compose and keeps the selection id unchanged.
                    _cardTokens[index] = updatedToken
                }

                // Update state
                updateState { currentState ->
                    currentState.copy(
                        isLoading = false,
                        successMessage = message,
                        uiState = CardOnFileUiState.Success(_cardTokens.toList()),
                    )
                }
            },
            onUpdateError = { message ->
                updateState { it.copy(isLoading = false, errorMessage = message) }
            },
            onLoadingStateChange = { isLoading ->
                updateState { currentState ->
                    currentState.copy(
                        isLoading = isLoading,
                        successMessage = if (isLoading) null else currentState.successMessage,
                        errorMessage = if (isLoading) null else currentState.errorMessage
                    )
                }
            }
        )
    }

    // State exposure properties

    /** Get the currently selected token */
    val selectedToken: CardToken?
        get() = _selectedTokenId.value?.let { id -> _cardTokens.find { it.id == id } }

    /** Get the current list of card tokens */
    val cardTokens: List<CardToken>
        get() = _cardTokens.toList()

    /** Check if a specific token requires CVC */
    fun isCvcRequired(token: CardToken): Boolean {
        // Delegate to shouldShowCvcInput for consistent behavior
        return shouldShowCvcInput(token)
    }

    /** Check if CVC is required for the currently selected token */
    fun isSelectedTokenCvcRequired(): Boolean {
        // Uses isTokenCvcRequired, whereas isCvcRequired goes through shouldShowCvcInput; with no
        // selection the result is false.
        val selectedToken = selectedToken ?: return false
        return businessLogic.validationManager.isTokenCvcRequired(selectedToken, _cardTokens.toList())
    }

    /** Check if component is currently loading */
    val isLoading: Boolean
        get() = componentState.value.isLoading

    /** Get current error message if any */
    val errorMessage: String?
        get() = componentState.value.errorMessage

    /**
     * The currently selected token as CardOnFileComponentData, or null when nothing is selected
     */
    val value: Any?
        get() {
            // Reading this getter has side effects: every read with a selection tracks a
            // pay-button click and marks the form submitted, which suppresses later abandonment
            // tracking. With no selection it returns null and does neither.
            val token = selectedToken ?: return null

            // Track analytics for the data retrieval
            businessLogic.analyticsManager.trackPayButtonClickEvent(token)

            // Mark form as submitted to prevent abandonment tracking
            markAsSubmitted()

            // Get CVC component for CVC-enabled tokens
            val cvcValue = if (isSelectedTokenCvcRequired()) {
                // A CVC value that is not a String yields null.
                getSelectedCvcComponent()?.value as? String
            } else {
                null
            }

            // Extract token data
            val gatewayTokenId = token.getGatewayTokenId()
            // The scheme token becomes value and the gateway token becomes id in the returned
            // data.
            val schemeTokenId = token.getSchemeTokenId()
            val brand = token.brand?.name
            // type and fundingSource both come from token.fundingSource.
            val type = token.fundingSource
            // last4 is given the masked account number as stored on the token.
            val last4 = token.maskedPrimaryAccountNumber
            val expiryMonth = token.getExpiryMonthString()
            val expiryYear = token.getExpiryYearString()
            val scheme = token.scheme
            val fundingSource = token.fundingSource
            val ownerType = token.ownerType
            val issuerName = token.issuerName
            val issuerCountry = token.issuerCountryCode
            val lastSuccessfulPurchaseDate = token.lastSuccessfulPurchaseDate
            val lastSuccessfulPayoutDate = token.lastSuccessfulPayoutDate
            val cardholderName = token.cardholderName

            return CardOnFileComponentData(
                cardVerificationCode = cvcValue,
                gatewayTokenId = gatewayTokenId,
                schemeTokenId = schemeTokenId,
                cardBrand = brand,
                cardType = type,
                maskedPrimaryAccountNumber = last4,
                cardExpiryMonth = expiryMonth,
                cardExpiryYear = expiryYear,
                scheme = scheme,
                fundingSource = fundingSource,
                ownerType = ownerType,
                issuerName = issuerName,
                issuerCountryCode = issuerCountry,
                lastSuccessfulPurchaseDate = lastSuccessfulPurchaseDate,
                lastSuccessfulPayoutDate = lastSuccessfulPayoutDate,
                cardHolderName = cardholderName
            )
        }

    /**
     * Override updateConfig for the BaseCheckoutComponent pattern
     */
    override fun updateConfig(newConfig: CardOnFileComponentConfig) {
        // The previous config is kept, because super.updateConfig replaces config with newConfig
        val oldConfig = config
        super.updateConfig(newConfig)
        businessLogic.updateConfig(newConfig)

        // Re-initialise CVC components with new configuration if tokens are already loaded
        if (_cardTokens.isNotEmpty()) {
            val configChanged = oldConfig.cvcComponentConfig != newConfig.cvcComponentConfig ||
                               oldConfig.isCvcRequired != newConfig.isCvcRequired ||
                               oldConfig.cardOnFileInputStyle != newConfig.cardOnFileInputStyle

            if (configChanged) {
                // CVC components are rebuilt only when CVC requirement, CVC config or input style
                // differs, and only if tokens are already loaded.
                businessLogic.cvcManager.initialiseForTokens(_cardTokens.toList(), newConfig.isCvcRequired, newConfig.cvcComponentConfig, newConfig.cardOnFileInputStyle)
            }
        }
    }

    /**
     * Validate the selected token, including its CVC component when required
     */
    fun validate(value: Any?): List<ValidationResult> {
        return businessLogic.validationManager.validate(
            selectedToken = selectedToken,
            processedTokens = _cardTokens.toList(),
            getCvcComponent = { token -> businessLogic.cvcManager.getCvcComponent(token) },
            markAsSubmitted = { markAsSubmitted() }
        )
    }

    /**
     * Validate on submit, including CVC component validation when required
     */
    fun validateWhenSubmit(): List<ValidationResult> {
        // The CVC is marked touched on submit so its errors are shown even if the field was never
        // focused.
        return businessLogic.validationManager.validateWhenSubmit(
            selectedToken = selectedToken,
            processedTokens = _cardTokens.toList(),
            getCvcComponent = { token -> businessLogic.cvcManager.getCvcComponent(token) },
            markCvcAsTouched = { token -> businessLogic.cvcManager.markCvcAsTouched(token) },
            markAsSubmitted = { markAsSubmitted() }
        )
    }

    /**
     * Render the component when it is visible
     */
    @Composable
    override fun buildView(modifier: Modifier) {
        // Only render when visible
        if (config.isVisible) {
            // Configure font manager for localization
            businessLogic.cvcManager.setSharedFontManager(fontManager)

            // Track lifecycle attach/detach when buildView is called
            val componentId = componentId // capture once
            // Keyed on componentId, so onAttached and onDetached re-run only if the id changes or
            // the view leaves composition, e.g. when isVisible turns false.
            DisposableEffect(componentId) {
                // Call onAttached only once when component becomes visible
                onAttached()

                onDispose {
                    // Call onDetached when component is no longer visible
                    onDetached()
                }
            }

            val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
            // Keyed on lifecycleOwner: a new owner moves the observer, and disposal runs cleanup,
            // which may track abandonment.
            DisposableEffect(lifecycleOwner) {
                lifecycleOwner.lifecycle.addObserver(this@CardOnFileComponent)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(this@CardOnFileComponent)
                    // Cleanup when composable is disposed
                    cleanup()
                }
            }

            CardOnFileView(
                component = this@CardOnFileComponent,
                modifier = modifier
            )
        }
    }

    override fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
        super.applySdkConfig(newSdkConfig)
    }

    /**
     * Raise the component abandonment event when detached
     */
    override fun onDetached() {
        // This event is tracked on every detach, independent of hasSubmittedForm and
        // hasRaisedAbandonmentEvent.
        super.onDetached()

        // Raise lifecycle component abandonment event
        val componentAbandonEvent = ComponentAbandonmentAnalyticsEvent(
            sessionId = checkoutConfig.session.sessionId,
            componentType = componentType
        )
        DependencyProvider.trackAnalyticsEvent(componentAbandonEvent)
    }

    /**
     * Initialise resource for component
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): BaseComponentResource {
        // Fixed accessibility labels for the component
        return object : BaseComponentResource() {
            /**
             * Fixed labels; checkoutLocalisation and defaultLocalisation are not used.
             */
            val accessibilityLabel = "Saved Cards"
            val accessibilityHint = "Select or manage your saved payment cards"
        }
    }

    companion object {
        const val TAG = "CardOnFileComponent"

        /**
         * Factory method to create CardOnFileComponent
         */
        fun create(
            context: Context,
            config: CardOnFileComponentConfig,
            resourceProvider: ResourceProvider = DependencyProvider.provideResourceProvider(),
            tokenVaultService: ITokenVaultService = DependencyProvider.provideTokenVaultService()
        ): CardOnFileComponent {
            return CardOnFileComponent(context, config, tokenVaultService)
        }
    }
}

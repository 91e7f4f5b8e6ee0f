/*
 * Loads the shopper's stored card tokens from the token vault, preselects one and collects a CVC
 * through a nested CardCvcComponent when the selected card needs it. All UI state lives in one
 * MutableStateFlow of ClickOnceStandaloneState: some changes go through processEvent, which routes
 * ClickOnceEvent values to private handlers, and others update the flow directly. Construction
 * dispatches LoadTokens at once. Its coroutine on componentScope fetches the tokens and then
 * dispatches TokensLoaded or TokenLoadFailed. The selected card is never stored; it is read by
 * indexing cardTokens with selectedCardPosition, so changing either one changes what validation,
 * getValue and submitPayment see. cleanup cancels componentScope, after which no launched work
 * runs.
 */
package com.melnetor.checkout.components.clickonce.standalone

import app.support.SessionIds
import android.content.Context
import android.os.Build
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.melnetor.checkout.analytics.ClickOncePaymentConfirmAnalyticsEvent
import com.melnetor.checkout.analytics.ComponentAbandonmentAnalyticsEvent
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.base.findActivity
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.clickonce.standalone.business.ClickOnceStandaloneBusinessLogic
import com.melnetor.checkout.components.clickonce.utils.ValidationUtils
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.TransactionInitiatorType
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.ITokenVaultService
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Click Once Standalone Component
 * Provides full card selection functionality with CVC collection
 */
class ClickOnceStandaloneComponent(
    private val context: Context,
    config: ClickOnceStandaloneComponentConfig = ClickOnceStandaloneComponentConfig(),
    private val tokenVaultService: ITokenVaultService = DependencyProvider.provideTokenVaultService()
) : BaseCheckoutComponent<ClickOnceStandaloneComponentConfig, BaseComponentResource>(
    name = "click-once-standalone",
    checkoutConfig = DependencyProvider.provideSdkConfig(),
    config = config
), LifecycleEventObserver {

    companion object {
        const val TAG = "ClickOnceStandaloneComponent"

        /**
         * Forwards to the constructor with the same defaults, so the two ways of building the
         * component behave the same.
         */
        fun create(
            context: Context,
            config: ClickOnceStandaloneComponentConfig = ClickOnceStandaloneComponentConfig(),
            tokenVaultService: ITokenVaultService = DependencyProvider.provideTokenVaultService()
        ): ClickOnceStandaloneComponent {
            return ClickOnceStandaloneComponent(context, config, tokenVaultService)
        }
    }

    /**
     * Held as a var so updateConfig can replace it. businessLogic keeps the object it was given at
     * construction, and later assignments here are not handed to it.
     */
    override var config: ClickOnceStandaloneComponentConfig = config
    override var onFocusChange: ((Boolean) -> Unit)? = null

    private var cvcComponent: CardCvcComponent? = null
    /**
     * Work runs on the main dispatcher, so state updates and CVC callbacks happen on the UI
     * thread. SupervisorJob stops one failed child coroutine from cancelling the scope or its
     * siblings.
     */
    private val componentScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val businessLogic = ClickOnceStandaloneBusinessLogic(this.config)

    private val _state = MutableStateFlow(ClickOnceStandaloneState())
    private val stateFlow: StateFlow<ClickOnceStandaloneState> = _state.asStateFlow()

    override val componentType: String = "click-once-standalone"

    /**
     * Property initialisers and init blocks run in source order, so this block must stay below
     * _state, componentScope and businessLogic, which handleLoadTokens uses straight away.
     */
    init {
        businessLogic.initialise()
        processEvent(ClickOnceEvent.LoadTokens)
    }

    private fun getTokenType(token: CardToken): String {
        return if (token.isGatewayToken) "gateway" else "scheme"
    }

    private fun getTokenId(token: CardToken): String? {
        return if (token.isGatewayToken) token.getGatewayTokenId() else token.getSchemeTokenId()
    }

    /**
     * Builds a snapshot at call time. The CVC is taken only if the nested component's value is a
     * String, and otherwise it is null. Exactly one of gatewayTokenId and schemeTokenId is filled,
     * chosen by isGatewayToken. A missing issuer country becomes "US", and the session id fills
     * both sessionId and clientCorrelationId.
     */
    private fun createComponentData(token: CardToken): ClickOnceStandaloneComponentData {
        val cvcValue = cvcComponent?.value as? String
        val tokenType = getTokenType(token)
        val sessionId = checkoutConfig.session.sessionId

        return ClickOnceStandaloneComponentData(
            cardVerificationCode = cvcValue,
            gatewayTokenId = if (tokenType == "gateway") getTokenId(token) else null,
            schemeTokenId = if (tokenType == "scheme") getTokenId(token) else null,
            maskedPrimaryAccountNumber = token.maskedPrimaryAccountNumber,
            cardExpiryMonth = token.getExpiryMonthString(),
            cardExpiryYear = token.getExpiryYearString(),
            scheme = token.scheme,
            fundingSource = token.fundingSource,
            ownerType = token.ownerType,
            issuerName = token.issuerName,
            issuerCountryCode = token.issuerCountryCode ?: "US",
            lastSuccessfulPurchaseDate = token.lastSuccessfulPurchaseDate,
            lastSuccessfulPayoutDate = token.lastSuccessfulPayoutDate,
            sessionId = sessionId,
            clientCorrelationId = sessionId
        )
    }

    private fun handleLoadTokens() {
        // Set synchronously, before the coroutine is dispatched, so the UI shows loading and drops
        // any stale error at once.
        _state.update {
            it.copy(isLoading = true, errorMessage = null)
        }

        componentScope.launch {
            try {
                val config = checkoutConfig
                val shopper = config.onGetShopper?.invoke()
                // A missing or empty shopper id becomes "default". For example, an id of "" turns
                // into null through ifEmpty and then into "default".
                val shopperId = shopper?.id?.ifEmpty { null } ?: "default"

                // The qualified this is needed because the local val config shadows the
                // component's own config.
                val transactionInitiatorType = this@ClickOnceStandaloneComponent.config.transactionInitiatorType
                // The "Card" filter is sent only for CIT transactions whose card intent is not
                // Payout. A null intent or null card also gets "Card", because null is never an
                // instance of Payout. Every other case passes null.
                val filterToken = if (transactionInitiatorType == TransactionInitiatorType.CIT) {
                    val intentData = config.transactionData.intent
                    if (intentData?.card !is CardIntentType.Payout) {
                        "Card"
                    } else null
                } else null

                val ownerType = config.ownerType.ifEmpty { null } ?: "partners"
                val ownerId = config.ownerId.ifEmpty { null } ?: "pxp"

                val result = tokenVaultService.retrieveCardTokens(
                    ownerType = ownerType,
                    ownerId = ownerId,
                    shopperId = shopperId,
                    panType = filterToken
                )

                // A null result is handled separately and reported with the same generic message
                // as an error result that has no text.
                when (result) {
                    is NetworkResult.Success -> {
                        val tokens = result.data
                        processEvent(ClickOnceEvent.TokensLoaded(tokens))
                    }
                    is NetworkResult.Error -> {
                        val errorMessage = result.errorMessage ?: "Unknown error"
                        processEvent(ClickOnceEvent.TokenLoadFailed(errorMessage))
                    }
                    null -> processEvent(ClickOnceEvent.TokenLoadFailed("Unknown error"))
                }
            } catch (e: Exception) {
                // An exception thrown during retrieval ends up as a load failure instead of
                // escaping the coroutine.
                processEvent(ClickOnceEvent.TokenLoadFailed(e.message ?: "An error occurred while retrieving tokens"))
            }
        }
    }

    /**
     * Parses an ISO local date-time with no offset and reads it in the device's default zone. A
     * null value, or a string such as a date without a time part that LocalDateTime.parse rejects,
     * counts as 0, so such tokens rank as oldest.
     */
    private fun parseMillis(date: String?): Long {
        if (date == null) return 0L
        return try {
            val localDateTime = LocalDateTime.parse(date)  // ISO-8601 by default
            localDateTime.atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli()
        } catch (e: Exception) {
            0L
        }
    }

    private fun handleTokensLoaded(tokens: List<CardToken>) {
        // The tokens go through businessLogic.processTokens before they are stored, so positions
        // refer to the processed list and not to the raw service result.
        val processedTokens = businessLogic.processTokens(tokens)

        _state.update {
            it.copy(
                cardTokens = processedTokens,
                isLoading = false,
                errorMessage = null,
                selectedCardPosition = -1
            )
        }

        if (processedTokens.isNotEmpty()) {
            // Each token scores the later of its purchase and payout times. maxByOrNull keeps the
            // first of equal maxima, so when no token has a parseable date every score is 0 and
            // the first token wins. For example, if A has only a purchase time and B has a later
            // payout time, B is chosen.
            val mostRecentByDate = processedTokens.maxByOrNull { token: CardToken ->
                val purchaseDate = parseMillis(token.lastSuccessfulPurchaseDate)
                val payoutDate = parseMillis(token.lastSuccessfulPayoutDate)
                maxOf(purchaseDate, payoutDate)
            }
            val mostRecentToken = mostRecentByDate ?: processedTokens[0]

            // indexOf uses equals, so if two tokens are equal the first position is chosen.
            val mostRecentIndex = processedTokens.indexOf(mostRecentToken)

            _state.update {
                it.copy(selectedCardPosition = mostRecentIndex)
            }

            val shouldAddCvc = isCvcRequired(mostRecentToken)
            updateCvcRequirement(mostRecentToken)

            // updateCvcRequirement has already built the CVC component when one is required, so
            // this call takes the reuse branch and sets the brand and length again.
            if (shouldAddCvc) {
                createOrUpdateCvcComponent(mostRecentToken)
            }

            businessLogic.analyticsManager.trackTokenSelectionEvent(mostRecentToken)
        } else {
            // An empty result removes the nested CVC component and clears the requirement, so
            // validation then checks only the token.
            cvcComponent?.cleanup()
            cvcComponent = null
            _state.update {
                it.copy(isCvcRequired = false)
            }
        }
    }

    /**
     * The previously loaded cardTokens and selection are kept. Only the error and the loading flag
     * change.
     */
    private fun handleTokenLoadFailed(error: String) {
        _state.update {
            it.copy(
                errorMessage = error,
                isLoading = false
            )
        }
    }

    private fun handleSelectCard(token: CardToken) {
        val currentState = _state.value
        // The match is by id, not by equality. A token whose id is not in the current list is
        // ignored and leaves the selection as it was.
        val newPosition = currentState.cardTokens.indexOfFirst { it.id == token.id }

        if (newPosition < 0) return

        // Captured before the position changes so the business logic receives both the old and the
        // new card.
        val previousToken = selectedToken

        _state.update {
            it.copy(
                selectedCardPosition = newPosition
            )
        }

        updateCvcRequirement(token)

        // Runs after updateCvcRequirement, so a reused CVC component is cleared of the previous
        // card's code. The keyboard is then hidden and any error message is dropped.
        resetCvcComponentState()
        dismissKeyboard()
        setCvcSuccess()

        businessLogic.handleTokenSelection(token, previousToken) { }
    }

    /**
     * The position is stored unchecked. For example, position 5 with three tokens makes
     * selectedToken null and leaves the CVC setup untouched. Unlike handleSelectCard, this does
     * not clear the error or notify the business logic.
     */
    private fun handleSelectCardPosition(position: Int) {
        _state.update {
            it.copy(selectedCardPosition = position)
        }

        val token = _state.value.cardTokens.getOrNull(position)
        token?.let {
            updateCvcRequirement(it)
            resetCvcComponentState()
            dismissKeyboard()
        }
    }

    private fun handleUpdateConfig(newConfig: ClickOnceStandaloneComponentConfig) {
        // With no selected card there is nothing to recompute. The requirement is worked out again
        // from the config already assigned by updateConfig.
        val token = selectedToken ?: return

        val cvcRequired = isCvcRequired(token)

        _state.update {
            it.copy(isCvcRequired = cvcRequired)
        }

        if (cvcRequired) {
            createOrUpdateCvcComponent(token)
        } else {
            cvcComponent?.cleanup()
            cvcComponent = null
        }
    }

    /**
     * A token-level flag overrides the config, and the config decides only when the token's flag
     * is null. For example, a token flag of false with a config value of true gives false.
     */
    private fun isCvcRequired(token: CardToken): Boolean {
        return token.isCvcRequired ?: config.isCvcRequired
    }

    private fun updateCvcRequirement(token: CardToken) {
        val cvcRequired = isCvcRequired(token)
        
        _state.update {
            it.copy(isCvcRequired = cvcRequired)
        }

        if (cvcRequired) {
            createOrUpdateCvcComponent(token)
        } else {
            cvcComponent?.cleanup()
            cvcComponent = null
        }
    }

    private fun createOrUpdateCvcComponent(token: CardToken) {
        // A null scheme falls back to the code "UNKNOWN" for brand lookup.
        val cardBrand = CardBrand.fromCode(token.scheme ?: "UNKNOWN")

        // ✅ Reuse existing component if present
        cvcComponent?.let { existing ->
            existing.updateCardBrand(cardBrand)
            // The reuse path refreshes only the brand and the allowed length. The existing
            // callbacks and styling stay as they were.
            existing.setMinMaxLength(CardCvcComponent.cvcLengthForStoredCard(cardBrand))

            return
        }

        try {
            // apply changes the object it is given, so a config supplied by the caller is modified
            // in place and not copied.
            val cvcConfig = config.cvcComponentConfig ?: CardCvcComponentConfig()
            cvcConfig.apply {
                this.cardBrand = cardBrand
                validateOnChange = true
                showErrorMessage = false
                isRequired = true
                displayValidIcon = false
                displayInvalidIcon = false
                showHintIcon = false
                showTooltip = false
                // When cvcComponentConfig is set, cvcConfig is that same object, so these reads
                // give back its own current values. The defaults true, false and null apply only
                // when no CVC config was supplied.
                applyMask = this@ClickOnceStandaloneComponent.config.cvcComponentConfig?.applyMask ?: true

                showMaskToggle = this@ClickOnceStandaloneComponent.config.cvcComponentConfig?.showMaskToggle ?: false
                inputStyles = this@ClickOnceStandaloneComponent.config.cvcComponentConfig?.inputStyles
                labelStyles = this@ClickOnceStandaloneComponent.config.cvcComponentConfig?.labelStyles
                componentStyles = this@ClickOnceStandaloneComponent.config.cvcComponentConfig?.componentStyles

                // The business logic is told about every focus, but state is dispatched only when
                // the focused flag actually changes. The change is posted through componentScope,
                // not applied inside the callback.
                onFocus = {
                    businessLogic.handleCvcFocusStart()

                    if (!_state.value.isCvcFocused) {
                        componentScope.launch {
                            processEvent(ClickOnceEvent.UpdateCvcFocus(true))
                        }
                    }
                    Unit
                }

                onBlur = {
                    if (_state.value.isCvcFocused) {
                        componentScope.launch {
                            processEvent(ClickOnceEvent.UpdateCvcFocus(false))
                        }
                    }
                    Unit
                }

                // The business-logic notice is launched asynchronously and only when a card is
                // selected. setCvcError runs straight away and puts the first failing result's
                // message into the shared errorMessage.
                onValidationFailed = { validationResults ->
                    try {
                        componentScope.launch {
                            selectedToken?.let {
                                businessLogic.handleCvcValidation(
                                    false,
                                    it
                                )
                            }
                        }
                    } catch (e: Exception) {

                    }
                    setCvcError(validationResults)
                    Unit
                }

                onValidationPassed = { _ ->
                    setCvcSuccess()
                    try {
                        componentScope.launch {
                            selectedToken?.let {
                                businessLogic.handleCvcValidation(
                                    true,
                                    it
                                )
                            }
                        }
                    } catch (e: Exception) {

                    }

                    Unit
                }
            }

            // Brand and length are set on the new component too, so a fresh component and a reused
            // one end up configured the same way.
            cvcComponent = CardCvcComponent(cvcConfig).apply {
                updateCardBrand(cardBrand)
                setMinMaxLength(CardCvcComponent.cvcLengthForStoredCard(cardBrand))
            }

            // Forwards typed values into state only when they differ from the stored cvcValue,
            // which avoids redundant updates.
            cvcComponent?.onProcessedValueChanged = { cvcValue ->
                if (_state.value.cvcValue != cvcValue) {
                    componentScope.launch {
                        processEvent(ClickOnceEvent.UpdateCvcValue(cvcValue))
                    }
                }
            }

        } catch (e: Exception) {
            // If construction fails there is no CVC component while isCvcRequired may still be
            // true. submitPayment then reports "CVC component is required but not available".
            cvcComponent = null
        }
    }


    /**
     * Does nothing without an activity, window or decor view. Otherwise it clears the nested
     * component's focus and the matching state flag, then clears the activity's current focus. It
     * hides the IME through WindowInsetsController on API level R and above, and through
     * InputMethodManager below that. Exceptions are swallowed.
     */
    private fun dismissKeyboard() {
        try {
            val activity = context.findActivity() ?: return
            val window = activity.window ?: return
            val decorView = window.decorView ?: return

            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            cvcComponent?.let { component ->
                component.updateFocus(false)

                // Update state to reflect focus lost
                _state.update {
                    it.copy(isCvcFocused = false)
                }
            }

            activity.currentFocus?.clearFocus()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                decorView.windowInsetsController?.hide(WindowInsets.Type.ime()) ?: return
            } else {
                inputMethodManager?.hideSoftInputFromWindow(decorView.windowToken, 0) ?: return
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Clears the nested component's value and focus and mirrors both in state, so the state does
     * not keep a code that is no longer shown.
     */
    private fun resetCvcComponentState() {
        cvcComponent?.apply {
            updateValue("")
            updateFocus(false)
        }

        _state.update {
            it.copy(
                isCvcFocused = false,
                cvcValue = ""
            )
        }
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): ClickOnceStandaloneComponentResource {
        // The resource is built from the current config alone.
        return ClickOnceStandaloneComponentResource(config)
    }

    fun getCvcComponent(): CardCvcComponent? {
        return cvcComponent
    }

    /**
     * A component set here is treated as existing, so createOrUpdateCvcComponent will reuse it and
     * only refresh its brand and length.
     */
    fun setCvcComponent(cvcComponent: CardCvcComponent?) {
        this.cvcComponent = cvcComponent
    }

    fun getStateFlow(): StateFlow<ClickOnceStandaloneState> {
        return stateFlow
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // On pause, an abandonment event is posted unless the business logic reports a
            // submission. Every other lifecycle event is ignored.
            Lifecycle.Event.ON_PAUSE -> {
                // Track abandonment when component goes to background
                if (!businessLogic.wasSubmitted()) {
                    businessLogic.analyticsManager.trackAbandonmentEvent()
                }
            }

            else -> { /* no-op */
            }
        }
    }

    // Validation methods

    fun validate(value: Any?): List<ValidationResult> {
        // Runs the nested CVC validation whatever isCvcRequired says. With no CVC component the
        // result is an empty list, which carries no errors.
        return cvcComponent?.handleValidation() ?: emptyList()
    }

    suspend fun validateAsync(): List<ValidationResult> {
        // Uses getIsCvcRequired (token override, then config), whereas validateComprehensive
        // checks the isCvcRequired flag held in state.
        return if (getIsCvcRequired()) {
            cvcComponent?.handleValidation() ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * Every call posts a payment-confirm analytics event. That includes calls from submitPayment().
     */
    fun validateComprehensive(): List<ValidationResult> {
        // The result always begins with one token entry. With no card selected, that entry is an
        // error with componentId "token" and the resource's message. CVC results are added after
        // it only when state requires a CVC and a component exists.
        val results = mutableListOf<ValidationResult>()

        // Track payment confirmation analytics event
        DependencyProvider.trackAnalyticsEvent(
            ClickOncePaymentConfirmAnalyticsEvent(
                sessionId = SessionIds.readSessionId(DependencyProvider)
            )
        )

        val tokenValidation = if (selectedToken != null) {
            ValidationResult.success()
        } else {
            // The cast throws ClassCastException if getResource returns any other resource type.
            val clickOnceResource = getResource() as ClickOnceStandaloneComponentResource
            ValidationResult.error(
                errorMessage = clickOnceResource.selectCardValidationMessage,
                componentId = "token"
            )
        }
        results.add(tokenValidation)

        val currentState = _state.value
        val cvc = cvcComponent

        if (currentState.isCvcRequired && cvc != null) {
            val cvcResults = cvc.handleValidation()
            results.addAll(cvcResults)
        }

        return results
    }

    fun validateWhenSubmit(): List<ValidationResult> {
        // Delegates to validateComprehensive, so it also posts the payment-confirm analytics
        // event.
        return validateComprehensive()
    }

    // Value methods

    fun getValue(): Any? {
        // Returns null with no card selected. Otherwise it returns a fresh snapshot that includes
        // the CVC text typed so far.
        val currentToken = selectedToken ?: return null
        return createComponentData(currentToken)
    }

    suspend fun getValueAsync(): ClickOnceStandaloneComponentData? {
        val currentToken = selectedToken ?: return null
        return createComponentData(currentToken)
    }

    // Update method

    override fun updateConfig(newConfig: ClickOnceStandaloneComponentConfig) {
        config = newConfig

        _state.update {
            // Applied at once from the new config, ignoring any token override. When a card is
            // selected, UpdateConfig then recomputes the value with the override. For example,
            // with a token flag of false and a new config value of true, state briefly holds true
            // and then false.
            it.copy(isCvcRequired = newConfig.isCvcRequired)
        }

        if (selectedToken != null) {
            processEvent(ClickOnceEvent.UpdateConfig(newConfig))
        }
    }

    fun setCvcError(validationResults: List<ValidationResult>) {
        // Only the first result's message is kept, and an empty list clears the error.
        // errorMessage is shared by load errors, CVC errors and submit errors.
        val errorMessage = validationResults.firstOrNull()?.errorMessage
        _state.update {
            it.copy(errorMessage = errorMessage)
        }
    }

    fun setCvcSuccess() {
        _state.update {
            it.copy(errorMessage = null)
        }
    }

    fun setLoading(isLoading: Boolean) {
        processEvent(ClickOnceEvent.SetLoading(isLoading))
    }

    // Event handling methods

    fun handleOnceCardClick() {
        // The business logic is told the CVC focus has ended before the selection is checked.
        businessLogic.handleCvcFocusCompletion()

        val token = selectedToken
        if (token == null) {
            setCvcError(
                listOf(
                    ValidationResult.error(
                        errorMessage = "No card selected"
                    )
                )
            )
            return
        }

        val cvcValue = cvcComponent?.value as? String

        // The business logic decides success. onSuccess calls the merchant callback first. If
        // isProcessNextStepOnCardClick is set it then calls submitPayment, which validates again
        // and posts another payment-confirm event.
        businessLogic.handleOnceClickPayment(
            selectedToken = token,
            cvcValue = cvcValue,
            onSuccess = {
                // Call the configured card click callback
                config.onOnceCardClick?.invoke()

                // Auto-submit if configured
                if (config.isProcessNextStepOnCardClick) {
                    submitPayment()
                }
            },
            onError = { errorMessage ->
                setCvcError(
                    listOf(
                        ValidationResult.error(
                            errorMessage = errorMessage
                        )
                    )
                )
            }
        )
    }

    fun submitPayment() {
        // Refuses a second submission while loading is set.
        if (_state.value.isLoading) return

        val currentState = _state.value

        // Checked before validation, because validateComprehensive skips CVC checks when the
        // component is null and would otherwise pass a required-but-missing CVC.
        if (currentState.isCvcRequired && cvcComponent == null) {
            processEvent(ClickOnceEvent.SetError("CVC component is required but not available"))
            return
        }

        // Posts the payment-confirm analytics event even when validation then fails. The first
        // invalid result's message is what the user sees.
        val validationResult = validateComprehensive()
        if (!ValidationUtils.validateResultList(validationResult)) {
            val errorList = validationResult.find { !it.isValid }
            processEvent(ClickOnceEvent.SetError(errorList?.errorMessage))
            return
        }

        if (selectedToken == null) {
            processEvent(ClickOnceEvent.SetError("No card selected"))
            return
        }

        // Clears the error and sets loading synchronously. The launched coroutine sets loading
        // back to false once it runs on the main dispatcher.
        processEvent(ClickOnceEvent.SetError(null))
        processEvent(ClickOnceEvent.SetLoading(true))

        componentScope.launch {
            try {
                processEvent(ClickOnceEvent.SetLoading(false))
            } catch (e: Exception) {
                processEvent(ClickOnceEvent.SetError(e.message ?: "Error submitting payment"))
                processEvent(ClickOnceEvent.SetLoading(false))
            }
        }
    }

    /**
     * Dispatches synchronously on the calling thread. Only LoadTokens starts a coroutine of its
     * own, while the other handlers update state immediately.
     */
    fun processEvent(event: ClickOnceEvent) {
        when (event) {
            is ClickOnceEvent.LoadTokens -> handleLoadTokens()
            is ClickOnceEvent.TokensLoaded -> handleTokensLoaded(event.tokens)
            is ClickOnceEvent.TokenLoadFailed -> handleTokenLoadFailed(event.error)
            is ClickOnceEvent.SelectCard -> handleSelectCard(event.token)
            is ClickOnceEvent.SelectCardPosition -> handleSelectCardPosition(event.position)
            is ClickOnceEvent.UpdateConfig -> handleUpdateConfig(event.config)
            is ClickOnceEvent.SetError -> {
                _state.update {
                    it.copy(errorMessage = event.message)
                }
            }

            is ClickOnceEvent.SetLoading -> {
                _state.update { it.copy(isLoading = event.isLoading) }
            }

            is ClickOnceEvent.UpdateCvcValue -> {
                _state.update { it.copy(cvcValue = event.value) }
            }

            is ClickOnceEvent.UpdateCvcFocus -> {
                _state.update { it.copy(isCvcFocused = event.isFocused) }
            }
        }
    }

    // Helper methods for getting current state values

    fun getIsCvcRequired(): Boolean {
        // Follows the same rule as isCvcRequired when a card is selected, and falls back to the
        // config when none is.
        val token = selectedToken
        return if (token != null) {
            isCvcRequired(token)
        } else {
            config.isCvcRequired
        }
    }

    fun getProcessedTokens(): List<CardToken> {
        // Runs processTokens again on the list that was already processed when the tokens loaded.
        return businessLogic.processTokens(_state.value.cardTokens)
    }

    /**
     * Derived on every read. A position of -1, or any out-of-range position, gives null through
     * getOrNull.
     */
    private val selectedToken: CardToken?
        get() = _state.value.cardTokens.getOrNull(_state.value.selectedCardPosition)

    // Cleanup method

    fun cleanup() {
        // The business logic and the nested component are cleaned up before the scope is
        // cancelled. Once cancelled, later launches on componentScope never run, so the instance
        // is not reusable.
        businessLogic.cleanup()
        cvcComponent?.cleanup()
        componentScope.cancel()
    }

    fun markAsTouched() {
        // validateWhenSubmit runs on the nested component unconditionally. A second validation
        // pass follows only when state requires a CVC.
        cvcComponent?.validateWhenSubmit()
        if (_state.value.isCvcRequired) cvcComponent?.handleValidation()
    }

    fun refreshAfterConfigChange() {
        // Re-derives the requirement and creates or removes the CVC component for the current
        // card. Without a selection it does nothing.
        selectedToken?.let {
            updateCvcRequirement(it)
        }
    }

    /**
     * Posts a component-abandonment event on every detach, whether or not a submission happened.
     * The ON_PAUSE path, by contrast, checks wasSubmitted.
     */
    override fun onDetached() {
        super.onDetached()

        val checkoutSessionId = checkoutConfig.session.sessionId
        val eventAbandonment = ComponentAbandonmentAnalyticsEvent(
            sessionId = checkoutSessionId,
            componentType = componentType
        )

        DependencyProvider.trackAnalyticsEvent(eventAbandonment)
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        // The view receives this component and reads its state through getStateFlow.
        ClickOnceStandaloneView(component = this, modifier = modifier)
    }
}

package com.melnetor.checkout.components.dynamicCardImage

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.styles.DynamicCardImageStyle
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.CardUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Main dynamic card image component implementation
 */
class DynamicCardImageComponent(
    initialConfig: DynamicCardImageComponentConfig = DynamicCardImageComponentConfig()
) : BaseCheckoutComponent<DynamicCardImageComponentConfig, BaseComponentResource>(
    name = "dynamic-card-image",
    config = initialConfig
) {
    
    override val componentType: String = "dynamicCardImage"
    override var onFocusChange: ((Boolean) -> Unit)? = null
    
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): BaseComponentResource {
        // Both parameters are ignored here, and the accessibility labels are the fixed strings
        // below.
        return object : BaseComponentResource() {
            val accessibilityLabel: String = "Dynamic Card Image"
            val accessibilityHint: String = "Visual representation of your card"
        }
    }
    
    // Internal state management
    private val _state = MutableStateFlow(
        DynamicCardImageState(
            displayMode = config.cardDisplayMode
        )
    )
    val state: StateFlow<DynamicCardImageState> = _state.asStateFlow()
    
    // Flip state of the card
    private val _isFlipped = MutableStateFlow(config.cardDisplayMode == CardDisplayMode.BACK)
    /**
     * FRONT and BOTH_STAGGERED both start unflipped; only BACK starts flipped.
     */
    val isFlipped: StateFlow<Boolean> = _isFlipped.asStateFlow()
    
    // Flag to track if user has manually controlled display mode
    private var isUserControlledMode = false
    
    // Highlight manager for handling field highlighting logic
    private val highlightManager = CardHighlightManager(
        getCurrentState = { _state.value },
        updateState = { newState -> _state.value = newState },
        flipCard = { flipped -> _isFlipped.value = flipped },
        isUserControlledMode = { isUserControlledMode }
    )
    
    // Expose highlighted field state
    val highlightedFieldState: StateFlow<CardFieldType?> = _state.map { state ->
        when {
            // When several flags are set, the first match wins: card number, then expiry date,
            // then holder name, then CVC. For example, card number and CVC both highlighted yields
            // CARD_NUMBER.
            state.isCardNumberHighlighted -> CardFieldType.CARD_NUMBER
            state.isCardExpiryDateHighlighted -> CardFieldType.EXPIRY_DATE
            state.isCardHolderNameHighlighted -> CardFieldType.CARD_HOLDER_NAME
            state.isCardCvcHighlighted -> CardFieldType.CVC
            else -> null
        }
    }.stateIn(CoroutineScope(Dispatchers.Main), SharingStarted.Eagerly, null)
    
    /**
     * This init block runs after the state flows and highlightManager are initialized, because the
     * focus wrappers it installs call highlightField and onNoFieldFocused on this instance.
     */
    init {
        setupComponentIntegrations()
    }
    
    @Composable
    override fun buildView(modifier: Modifier) {
        // When isVisible is false nothing is composed, but state and focus wiring remain active.
        if (config.isVisible) {
            DynamicCardImageView(
                component = this,
                modifier = modifier
            )
        }
    }
    
    override fun updateConfig(newConfig: DynamicCardImageComponentConfig) {
        super.updateConfig(newConfig)
        // Focus wrappers are installed on the components in the new config before the highlight
        // and mode sync below.
        setupComponentIntegrations()
        
        // Reset user-controlled mode when config is replaced
        isUserControlledMode = false
        
        // Sync highlight state from config when it changes
        val newHighlightedCardNumber = newConfig.highlightedCardField == CardFieldType.CARD_NUMBER
        val newHighlightedExpiryDate = newConfig.highlightedCardField == CardFieldType.EXPIRY_DATE
        val newHighlightedCardHolderName = newConfig.highlightedCardField == CardFieldType.CARD_HOLDER_NAME
        val newHighlightedCvc = newConfig.highlightedCardField == CardFieldType.CVC
        
        // Update highlight state when config changes, regardless of mode
        if (newHighlightedCardNumber != state.value.isCardNumberHighlighted) {
            highlightManager.highlightField(CardFieldType.CARD_NUMBER, newHighlightedCardNumber)
        }
        if (newHighlightedExpiryDate != state.value.isCardExpiryDateHighlighted) {
            highlightManager.highlightField(CardFieldType.EXPIRY_DATE, newHighlightedExpiryDate)
        }
        if (newHighlightedCardHolderName != state.value.isCardHolderNameHighlighted) {
            highlightManager.highlightField(CardFieldType.CARD_HOLDER_NAME, newHighlightedCardHolderName)
        }
        if (newHighlightedCvc != state.value.isCardCvcHighlighted) {
            highlightManager.highlightField(CardFieldType.CVC, newHighlightedCvc)
        }
        
        // Update display mode
        if (newConfig.cardDisplayMode != state.value.displayMode) {
            // updateDisplayMode sets isUserControlledMode back to true, so the flag is cleared
            // again afterwards.
            updateDisplayMode(newConfig.cardDisplayMode)
            isUserControlledMode = false
        } else {
            // Ensure flip state is synchronized with current display mode
            _isFlipped.value = state.value.displayMode == CardDisplayMode.BACK
        }
    }
    
    /**
     * Returns the brand last set through updateCardBrand, or the state's initial brand.
     */
    fun getValue(): Any? {
        // The dynamic card image component doesn't have a direct input value
        // but we return the current card brand for external access
        return state.value.cardBrand
    }
    
    /**
     * The value is ignored, and the result is always a single valid entry.
     */
    fun validate(value: Any?): List<ValidationResult> {
        // The dynamic card image component doesn't perform validation
        // It's purely a visual component that receives data from other card components
        return listOf(ValidationResult(isValid = true))
    }
    
    fun validateWhenSubmit(): List<ValidationResult> {
        return validate(null)
    }
    
    override fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
        super.applySdkConfig(newSdkConfig)
    }
    
    /**
     * Get the current style configuration
     */
    fun getStyle(): DynamicCardImageStyle {
        return config.style
    }
    
    /**
     * Update the display mode of the card
     */
    fun updateDisplayMode(mode: CardDisplayMode) {
        // Mark that user has manually controlled the display mode
        isUserControlledMode = true
        
        // isUserControlledMode is already true at this point, even when the mode turns out to be
        // unchanged and nothing else happens.
        val currentDisplayMode = _state.value.displayMode
        if (currentDisplayMode != mode) {
            val currentHighlightedCardNumber = _state.value.isCardNumberHighlighted
            val currentHighlightedExpiryDate = _state.value.isCardExpiryDateHighlighted
            val currentHighlightedCardHolderName = _state.value.isCardHolderNameHighlighted
            val currentHighlightedCvc = _state.value.isCardCvcHighlighted
            
            // CVC is left out because it is the back-side field; staggeredFromHighlightedBack
            // covers it.
            val hasFrontHighlight = currentHighlightedCardNumber || currentHighlightedExpiryDate || currentHighlightedCardHolderName
            
            // Switching to staggered mode while a field on the shown side is highlighted
            val staggeredFromHighlightedFront = mode == CardDisplayMode.BOTH_STAGGERED &&
                currentDisplayMode == CardDisplayMode.FRONT && hasFrontHighlight
            val staggeredFromHighlightedBack = mode == CardDisplayMode.BOTH_STAGGERED &&
                currentDisplayMode == CardDisplayMode.BACK && currentHighlightedCvc
            
            if ((!staggeredFromHighlightedFront && !staggeredFromHighlightedBack) || isUserControlledMode) {
                _state.value = _state.value.copy(displayMode = mode)
                
                // Update flip state based on display mode
                _isFlipped.value = mode == CardDisplayMode.BACK
            }
        }
    }
    
    /**
     * Update the card brand and trigger any necessary callbacks
     */
    fun updateCardBrand(brand: CardBrand) {
        // The callback fires before the state is updated, so a listener that reads state still
        // sees the previous brand.
        config.onCardBrandChanged?.invoke(brand)
        _state.value = state.value.copy(cardBrand = brand)
    }
    
    /**
     * Clear all field highlights
     */
    fun clearAllHighlights() {
        // The configured display mode is passed, not the current state's mode, so the manager
        // receives config.cardDisplayMode even after updateDisplayMode changed the displayed mode.
        highlightManager.clearAllHighlights(config.cardDisplayMode)
        
        // Also reset the user-controlled mode flag to allow future automatic behavior
        isUserControlledMode = false
    }
    
    /**
     * Called when a field loses focus - clears all highlights if no card field is focused
     */
    fun onNoFieldFocused() {
        // Only clear highlights if no other component is actually focused
        // This prevents clearing highlights when navigating between adjacent components
        if (!hasAnyComponentFocus()) {
            // Highlights are kept while any of the four linked components reports focus. They are
            // cleared, and automatic mode re-enabled, only when none does.
            clearAllHighlights()
        }
    }
    
    /**
     * Highlight a specific card field
     */
    fun highlightField(field: CardFieldType, highlighted: Boolean) {
        highlightManager.highlightField(field, highlighted)
    }
    
    /**
     * Check if any field is currently highlighted
     */
    fun isAnyFieldHighlighted(): Boolean {
        return highlightManager.isAnyFieldHighlighted()
    }
    
    /**
     * Get the currently highlighted field
     */
    fun getHighlightedField(): CardFieldType? {
        return highlightManager.getHighlightedField()
    }
    
    /**
     * Get formatted card data for display purposes
     */
    fun getCardData(): CardData {
        // If components are set, get data from them; otherwise use defaults
        val cardNumber = config.cardNumberComponent?.let { component ->
            val rawValue = component.value
            val result = if (component.config.formatCardNumber) {
                CardUtils.formatCardNumber(rawValue)
            } else rawValue
            // An empty result, formatted or raw, falls back to config.defaultCardNumber, the same
            // as when no component is linked.
            result.takeIf { it.isNotEmpty() } ?: config.defaultCardNumber
        } ?: config.defaultCardNumber
        
        // A null or empty name falls back to defaultCardHolderName.
        val cardHolderName: String = config.cardHolderNameComponent?.let { component ->
            val value = component.value
            value?.takeIf { it.isNotEmpty() }
        } ?: config.defaultCardHolderName
        
        val expiryDate: String = config.cardExpiryDateComponent?.let { component ->
            val value = component.getFormattedValue()
            value?.takeIf { it.isNotEmpty() }
        } ?: config.defaultExpiryDate
        
        val cvc = config.cardCvcComponent?.let { component ->
            val value = component.cvc
            value?.takeIf { it.isNotEmpty() }
        } ?: config.defaultCvc
        
        // The bank name always comes from config; no linked component supplies it.
        val bankName: String = config.defaultBankName
        
        return CardData(
            cardNumber = cardNumber,
            cardHolderName = cardHolderName,
            expiryDate = expiryDate,
            cvc = cvc,
            bankName = bankName,
            highlightedField = getHighlightedField()
        )
    }
    
    /**
     * Set up integrations with card components
     */
    private fun setupComponentIntegrations() {
        // Set up card number component integration
        config.cardNumberComponent?.let { component ->
            setupCardNumberIntegration(component)
        }
        
        // Set up expiry date component integration
        config.cardExpiryDateComponent?.let { component ->
            setupCardExpiryDateIntegration(component)
        }
        
        // Set up CVC component integration
        config.cardCvcComponent?.let { component ->
            setupCardCvcIntegration(component)
        }
        
        // Set up card holder name component integration
        config.cardHolderNameComponent?.let { component ->
            setupCardHolderNameIntegration(component)
        }
    }
    
    /**
     * Set up card number component integration and highlighting hooks
     */
    private fun setupCardNumberIntegration(component: CardNumberComponent) {
        // Each call wraps whatever callback the component holds at that moment. A second setup for
        // the same component (from updateConfig) nests another wrapper around this one. The
        // original callback runs before highlighting.
        val originalOnFocusChange = component.onFocusChange
        component.onFocusChange = { isFocused ->
            // Call original callback first
            originalOnFocusChange?.invoke(isFocused)
            
            // Handle highlighting
            highlightField(CardFieldType.CARD_NUMBER, isFocused)
            
            // If focus is lost, clear any highlights that might be stuck
            // Only do this if no other component has focus within the same component
            if (!isFocused) {
                onNoFieldFocused()
            }
        }
    }
    
    /**
     * Set up CVC component integration
     */
    private fun setupCardCvcIntegration(component: CardCvcComponent) {
        val originalOnFocusChange = component.onFocusChange
        component.onFocusChange = { isFocused ->
            // Call original callback first
            originalOnFocusChange?.invoke(isFocused)
            
            // Handle highlighting
            highlightField(CardFieldType.CVC, isFocused)
            
            // If focus is lost, clear any highlights that might be stuck
            // Only do this if no other component has focus within the same component
            if (!isFocused) {
                onNoFieldFocused()
            }
        }
    }
    
    /**
     * Set up expiry date component integration
     */
    private fun setupCardExpiryDateIntegration(component: CardExpiryDateComponent) {
        val originalOnFocusChange = component.onFocusChange
        component.onFocusChange = { isFocused ->
            // Call original callback first
            originalOnFocusChange?.invoke(isFocused)
            
            // Handle highlighting
            highlightField(CardFieldType.EXPIRY_DATE, isFocused)
            
            // If focus is lost, clear any highlights that might be stuck
            // Only do this if no other component has focus within the same component
            if (!isFocused) {
                onNoFieldFocused()
            }
        }
    }
    
    /**
     * Set up card holder name component integration
     */
    private fun setupCardHolderNameIntegration(component: CardHolderNameComponent) {
        val originalOnFocusChange = component.onFocusChange
        component.onFocusChange = { isFocused ->
            // Call original callback first
            originalOnFocusChange?.invoke(isFocused)
            
            // Handle highlighting
            highlightField(CardFieldType.CARD_HOLDER_NAME, isFocused)
            
            // If focus is lost, clear any highlights that might be stuck
            // Only do this if no other component has focus within the same component
            if (!isFocused) {
                onNoFieldFocused()
            }
        }
    }
    
    /**
     * Check if any of the card components have focus
     */
    private fun hasAnyComponentFocus(): Boolean {
        // A component that is not configured counts as unfocused.
        val cardNumberFocus = config.cardNumberComponent?.isFocused ?: false
        val expiryFocus = config.cardExpiryDateComponent?.isFocused ?: false
        val cvcFocus = config.cardCvcComponent?.isFocused ?: false
        val holderNameFocus = config.cardHolderNameComponent?.isFocused ?: false
        
        val hasAnyFocus = cardNumberFocus || expiryFocus || cvcFocus || holderNameFocus
        
        return hasAnyFocus
    }
}

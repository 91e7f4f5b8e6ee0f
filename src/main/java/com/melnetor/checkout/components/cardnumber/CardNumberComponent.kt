package com.melnetor.checkout.components.cardnumber

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import app.support.SessionIds
import com.melnetor.checkout.analytics.CardBrandTypeAnalyticsEvent
import com.melnetor.checkout.analytics.ErrorTracker
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.securedField.SecuredFieldComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardBrandInfo
import com.melnetor.checkout.models.CardNumberComponentResource
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.CardUtils
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.asStateFlow

/**
 * Secured card number input component.
 * Detects the card brand while the user types and keeps linked components in sync.
 */
class CardNumberComponent(
    config: CardNumberComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig()
) : SecuredFieldComponent<CardNumberComponentConfig>(config, "card-number", sdkConfig) {
    
    companion object {
        private const val TAG = "CardNumberComponent"
    }
    
    override val componentType = "card-number"
    
    override val validator: Validator = ValidationRegistry.cardNumberValidator()
    private val typeSafeValidator = CardNumberTypeSafeValidator()
    /**
     * SupervisorJob keeps one failed child from cancelling the others. Once cleanup() cancels the
     * scope it cannot launch again.
     */
    private val componentScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    // StateFlow for reactive card brand changes
    private val _cardBrand = kotlinx.coroutines.flow.MutableStateFlow<CardBrand?>(null)
    val cardBrandFlow: kotlinx.coroutines.flow.StateFlow<CardBrand?> = _cardBrand.asStateFlow()

    val cardBrand: CardBrand?
        get() = _cardBrand.value
    
    // Callback for card brand changes
    var onCardBrandChanged: ((CardBrand?) -> Unit)? = null
    
    /**
     * The selector's config must be a CardBrandSelectorConfig, or the cast throws during
     * construction. An empty acceptedCardBrands leaves the selector's own allowed brands in place.
     */
    init {
        // Card number is secured so encryption is always enabled
        setEncryption(true)
        
        // Configure card brand selector component if provided
        config.cardBrandSelectorComponent?.let { selectorComponent ->
            val selectorConfig = selectorComponent.config as com.melnetor.checkout.components.cardbrandselector.CardBrandSelectorConfig
            
            // Apply the transparent card brand image setting
            selectorConfig.useTransparentCardBrandImage = config.useTransparentCardBrandImage
            
            // If acceptedCardBrands are configured, update the selector's allowed brands
            if (config.acceptedCardBrands.isNotEmpty()) {
                selectorConfig.allowedBrands = config.acceptedCardBrands
            }
        }
    }
    
    // Callback for focus change
    override var onFocusChange: ((Boolean) -> Unit)? = null
    
    // Callback for processed value changes (used for formatted display)
    internal var onProcessedValueChanged: ((String) -> Unit)? = null
    
    /**
     * Replace the current config
     */
    private fun updateCardConfig(newConfig: CardNumberComponentConfig) {
        this.config = newConfig
    }

    
    /**
     * Generate accessibility label for semantics
     */
    private fun buildAccessibilityLabel(): String {
        return if (config.label.isNotBlank()) {
            config.label
        } else {
            "Card number input field"
        }
    }
    
    /**
     * Get validation message for a given validation code from config
     */
    private fun getMessageForValidationCode(validationCode: String, formatArgument: String?): String {
        // An unknown code returns an empty string, which applyCustomValidation treats as "no
        // message".
        val template: String = when (validationCode) {
            "CN01" -> config.validations.required
            "CN02" -> config.validations.invalid
            "CN03" -> config.validations.tooShort
            "CN04" -> config.validations.typeNotRecognized
            "CN05" -> config.validations.typeNotSupported
            "CN06" -> config.validations.luhnFailed
            "CN07" -> config.validations.cardRestricted
            "CN08" -> config.validations.invalidCardType
            else -> return ""
        }
        
        // "%@" marks where the argument goes. For a template "Card %@ not accepted" and argument
        // "Amex" the result is "Card Amex not accepted". With no argument the marker is removed.
        return if (formatArgument != null) {
            template.replace("%@", formatArgument)
        } else {
            template.replace("%@", "")
        }
    }
    
    fun getCardNumber(): String {
        return value
    }
    
    fun handleEvent(event: CardNumberEvent) {
        when (event) {
            is CardNumberEvent.UpdateValue -> updateValue(event.value)
            is CardNumberEvent.UpdateFocus -> handleFocusChange(event.hasFocus)
            is CardNumberEvent.ValidateValue -> validate()
            is CardNumberEvent.SetEnabled -> updateEnabledState(event.isEnabled)
            is CardNumberEvent.SetVisible -> updateVisibilityState(event.isVisible)
            is CardNumberEvent.UpdateConfig -> updateCardConfig(event.config)
        }
    }
    
    override fun handleFocusChange(focused: Boolean) {
        // The guard stops repeated focus events from touching the field or toggling the card-image
        // highlight again.
        if (isFocused != focused) {
            super.handleFocusChange(focused) // Use base class method
            if (focused) {
                setTouched()
            }
            // Highlight or unhighlight the card number field on the card image
            config.dynamicCardImageComponent?.highlightField(
                com.melnetor.checkout.components.dynamicCardImage.CardFieldType.CARD_NUMBER,
                focused
            )
        }
    }
    
    /**
     * The brand is detected again from the current value on each call, so the limit follows the
     * typed prefix rather than the cached brand.
     */
    override val maxLength: Int? get() {
        // Max length depends on the detected card brand
        val cardBrand = CardUtils.detectCardBrand(value)
        val brandInfo = CardBrandInfo.fromCardBrand(cardBrand)
        return brandInfo.cardNumber.maxLength
    }
    
    internal override fun keyboardType(): KeyboardType {
        // Card numbers only contain digits (and spaces for formatting which are handled by processValue)
        return KeyboardType.Number
    }
    
    /**
     * Every non-digit is dropped first, so pasted spaces or dashes never reach detection,
     * formatting or the stored value.
     */
    override fun processValue(value: String): String {
        // Remove any non-digit characters
        val digitsOnly = value.replace(Regex("\\D"), "")
        
        // Detect card brand
        val cardBrand = CardUtils.detectCardBrand(digitsOnly)
        val brandInfo = CardBrandInfo.fromCardBrand(cardBrand)
        
        // Format if enabled
        val formattedValue = if (config.formatCardNumber) {
            // The formatted text only reaches onProcessedValueChanged, and it is not cut to the
            // brand's maximum. The value returned and stored is always digits only, truncated to
            // that maximum.
            CardUtils.formatCardNumber(digitsOnly)
        } else {
            digitsOnly
        }
        
        // Handle card brand changes
        if (cardBrand != _cardBrand.value) {
            // The new brand is stored before any listener runs, so callbacks that read cardBrand
            // or cardBrandFlow already see it. This block runs only when the brand changes, so
            // repeated input with the same brand fires no callbacks and no analytics.
            _cardBrand.value = cardBrand
            
            // A detected brand drives the CVC length from the brand's info. An unknown brand falls
            // back to 3 to 4 digits below.
            if (cardBrand != null) {
                // Update embedded card brand selector component
                config.cardBrandSelectorComponent?.updateBrand(cardBrand)
                // Tell the linked card image the detected brand
                config.dynamicCardImageComponent?.updateCardBrand(cardBrand)
                
                // Update embedded CVC component
                config.cardCvcComponent?.let { cvcComponent ->
                    // Use the updateCardBrand method which internally updates the card brand
                    cvcComponent.updateCardBrand(cardBrand)
                    // Also update CVC length
                    cvcComponent.updateCvcLength(
                        minLength = brandInfo.cvc.minLength,
                        maxLength = brandInfo.cvc.maxLength
                    )
                }
                
                // Only call callback when card brand transitions to a detectable type
                config.onCardBrandChanged?.invoke(cardBrand)
                onCardBrandChanged?.invoke(cardBrand)

                val sessionId = SessionIds.readSessionId(DependencyProvider)
                // One event per transition to a detected brand, named by the lowercased enum name,
                // for example VISA gives "visa".
                DependencyProvider.trackAnalyticsEvent(
                    CardBrandTypeAnalyticsEvent(cardBrand.name.lowercase(), sessionId)
                )
            } else {
                // Also update selector for unknown/null card brand
                config.cardBrandSelectorComponent?.updateBrand(null)
                
                // Notify the listener only when no brand selector is attached
                if (config.cardBrandSelectorComponent == null) {
                    // With no brand selector attached, this is the only notice of a lost brand.
                    // config.onCardBrandChanged is never called with null, and when a selector is
                    // attached neither callback hears of it.
                    onCardBrandChanged?.invoke(null)
                }
                
                // Update CVC component for null case
                config.cardCvcComponent?.let { cvcComponent ->
                    // Use the updateCardBrand method with null
                    cvcComponent.updateCardBrand(null)
                    // Also update CVC length to default values when brand is unknown
                    cvcComponent.updateCvcLength(minLength = 3, maxLength = 4)
                }
                
                // Optionally call a specific callback for unrecognized cards
                config.onCardBrandCannotRecognised?.invoke()
            }
        }
        
        // Call callback with formatted value if set
        onProcessedValueChanged?.invoke(formattedValue)
        
        // Return limited to max length
        return digitsOnly.take(brandInfo.cardNumber.maxLength)
    }
    
    /**
     * Updates the enabled state of the component
     */
    fun updateEnabledState(enabled: Boolean) {
        updateEnabled(enabled)
        // Config is replaced by a modified copy rather than changed in place, after the base
        // enabled state has been updated.
        val updatedConfig = config.copy()
        updatedConfig.isEnabled = enabled
        updateCardConfig(updatedConfig)
    }
    
    /**
     * Updates the visible state of the component
     */
    fun updateVisibilityState(visible: Boolean) {
        val updatedConfig = config.copy()
        updatedConfig.isVisible = visible
        updateCardConfig(updatedConfig)
    }
    
    override fun validateField(value: String): ValidationResult {
        // Use type-safe validator directly
        val result = typeSafeValidator.validate(
            value = value,
            isRequired = config.isRequired,
            acceptedBrands = config.acceptedCardBrands,
            detectCardBrand = { CardUtils.detectCardBrand(it) },
            validations = config.validations
        )
        

        // Convert to ValidationResult
        val validationResult: ValidationResult = if (result.isValid) {
            ValidationResult.success()
        } else {
            // Any error code that is not a CardNumberValidationCode is reported as INVALID, and a
            // missing message becomes "Invalid card number".
            ValidationResult.error(
                (result.getErrorCode() as? CardNumberValidationCode)?.code ?: CardNumberValidationCode.INVALID.code,
                result.getErrorMessage() ?: "Invalid card number"
            )
        }
        
        // Track error if validation failed
        if (!result.isValid) {
            // Every failed validation is tracked, not only the first, so repeated validate() calls
            // on the same bad input are each recorded.
            ErrorTracker.trackValidationFailure(
                componentType = componentType,
                componentId = componentId,
                errorMessage = result.getErrorMessage() ?: "Invalid card number",
                errorCode = (result.getErrorCode() as? CardNumberValidationCode)?.code ?: CardNumberValidationCode.INVALID.code
            )
        }
        
        return validationResult
    }
    
    override fun validateInternal(value: String): List<ValidationResult> {
        // Perform the validation logic
        val validationResult = validateField(value)
        
        return listOf(validationResult)
    }
    
    /**
     * Validation sees the stored digits-only value, not the formatted text.
     */
    override fun getValueForValidation(): Any? {
        return value
    }
    
    @Composable
    override fun buildView(modifier: Modifier) {
        // A hidden component composes nothing, so no view or semantics exist for it.
        if (config.isVisible) {
            com.melnetor.checkout.components.cardnumber.CardNumberView(
                component = this,
                modifier = modifier
            )
        }
    }
    
    /**
     * Initialize and return the resource for the card number component
     */
    override fun initializeResourceFromComponentConfig(checkoutLocalisation: LocalisationConfig?, defaultLocalisation: BaseComponentResource): CardNumberComponentResource {
        // accessibilityLabel, label, placeholder and validationMessages are read from config once,
        // when this object is built, and a later config replacement does not change them. The
        // getters below read the brand, the error and the value live.
        return object : CardNumberComponentResource() {

            override val accessibilityLabel: String = buildAccessibilityLabel()
            
            override val accessibilityHint: String? = null
            
            override val accessibilityDescription: String
                get() {
                    val brand = _cardBrand.value?.let { cardBrand ->
                        " - ${CardBrand.getDisplayName(cardBrand)}"
                    } ?: ""
                    return "${config.label}$brand"
                }
            
            override val acceptedBrandsLabel: String = "Accepted card types:"

            override val cardBrandName: String
                get() = _cardBrand.value?.let { brand ->
                    CardBrand.getDisplayName(brand)
                } ?: "Card"
            
            override val errorMessage: String?
                get() = this@CardNumberComponent.errorMessage
            
            override val label: String = config.label
            
            override val placeholder: String = config.placeholder

            override val validationMessages: Map<String, String> = mapOf(
                CardNumberValidationCode.REQUIRED.code to config.validations.required,
                CardNumberValidationCode.INVALID.code to config.validations.invalid,
                CardNumberValidationCode.TOO_SHORT.code to config.validations.tooShort,
                CardNumberValidationCode.TYPE_NOT_RECOGNIZED.code to config.validations.typeNotRecognized,
                CardNumberValidationCode.TYPE_NOT_SUPPORTED.code to config.validations.typeNotSupported,
                CardNumberValidationCode.LUHN_FAILED.code to config.validations.luhnFailed
            )
            
            override val cardBrandIconDescription: String
                get() = _cardBrand.value?.let { brand ->
                    "${CardBrand.getDisplayName(brand)} card icon"
                } ?: "Generic card icon"
            
            /**
             * An empty field is described as invalid even when there is no error message.
             */
            override val validationIconDescription: String
                get() = if (errorMessage == null && value.isNotEmpty()) "Valid card number" else "Invalid card number"

            override val cardBrandDescriptions: Map<CardBrand, String> = mapOf(
                CardBrand.VISA to "Visa card",
                CardBrand.MASTERCARD to "Mastercard card",
                CardBrand.AMEX to "American Express card",
                CardBrand.JCB to "JCB card",
                CardBrand.DINERS to "Diners Club card",
                CardBrand.DISCOVER to "Discover card",
                CardBrand.UNION_PAY to "UnionPay card"
            )

        }
    }
    
    /**
     * Apply the configured validation message for a validation code
     * Code CN02 → config.validations.invalid
     * Code CN08 → config.validations.invalidCardType
     * etc.
     */
    fun applyCustomValidation(validationCode: String, formatArgument: String? = null): ValidationResult? {
        val message = getMessageForValidationCode(validationCode, formatArgument)
        // A configured message that is empty is treated like an unknown code, so no error is
        // shown.
        if (message.isEmpty()) return null
        
        // Configure the error to show this message
        configureErrorMessage(message)
        
        return ValidationResult.error(validationCode, message)
    }
    
    /**
     * Clean up coroutine scope when component is being destroyed
     */
    fun cleanup() {
        componentScope.cancel()
    }
}

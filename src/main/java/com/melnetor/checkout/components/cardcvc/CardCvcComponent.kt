/*
 * Provides a CVC input field on top of the secured field base, with encryption switched on at
 * construction. Typed text is reduced to digits in onBeforeChange, then passed through
 * processValue, which also reports the result to onProcessedValueChanged. Core validation comes
 * from a CardCvcTypeSafeValidator, and any failure is reported to ErrorTracker. The minimum and
 * maximum length and the current card brand are mutable state. Changing either through
 * setMinMaxLength or updateCardBrand rebuilds both validators and revalidates a non-empty value.
 * The brand is exposed as a StateFlow and drives the placeholder and accessibility text.
 */
package com.melnetor.checkout.components.cardcvc

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import com.melnetor.checkout.analytics.ErrorTracker
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.dynamicCardImage.CardFieldType
import com.melnetor.checkout.components.securedField.SecuredFieldComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.CardLengthInfo
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.ValidationRegistry
import com.melnetor.checkout.validation.Validator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import regex.RegexReplacer

/**
 * CVC Component with validation and card brand awareness.
 *
 * - **Type-Safe Validation**: Uses CardCvcTypeSafeValidator for core validation logic
 * - **ValidationRegistry Integration**: Registry validator built for the current card brand and length
 * - **SecuredFieldComponent**: base for secure field handling
 */
class CardCvcComponent(
    config: CardCvcComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
) : SecuredFieldComponent<CardCvcComponentConfig>(config, "card-cvc", sdkConfig) {


    companion object {
        private const val TAG = "CardCvcComponent"

        /**
         * Get default CVC length for a specific card brand
         */
        fun cvcLengthForBrand(cardBrand: CardBrand?): CardLengthInfo {
            // Maps AMEX to exactly 4 digits and any other known brand to exactly 3, such as VISA
            // to 3..3. A null brand, meaning not yet known, accepts either, giving 3..4.
            return when (cardBrand) {
                CardBrand.AMEX -> CardLengthInfo(minLength = 4, maxLength = 4)
                null -> CardLengthInfo(minLength = 3, maxLength = 4)
                else -> CardLengthInfo(minLength = 3, maxLength = 3)
            }
        }

        /**
         * Get CVC length for stored/saved cards
         */
        fun cvcLengthForStoredCard(cardBrand: CardBrand?): CardLengthInfo {
            // Unlike cvcLengthForBrand, a null brand falls into the 3..3 branch here.
            return if (cardBrand == CardBrand.AMEX) {
                CardLengthInfo(minLength = 4, maxLength = 4)
            } else {
                CardLengthInfo(minLength = 3, maxLength = 3)
            }
        }
    }

    /**
     * Declared before validator and typeSafeValidator because their initializers read it, and
     * Kotlin runs property initializers in declaration order. The starting 3..4 matches
     * cvcLengthForBrand(null).
     */
    private var minMaxLength: CardLengthInfo = CardLengthInfo(minLength = 3, maxLength = 4)
    /**
     * Read by createRegistryValidator and the placeholder getter, so it must be set before
     * refreshValidators runs.
     */
    private val _currentCardBrand = MutableStateFlow<CardBrand?>(null)
    val currentCardBrandFlow: StateFlow<CardBrand?> = _currentCardBrand.asStateFlow()

    // Registry-based validator for the current card brand and length
    override var validator: Validator = createRegistryValidator()

    // Type-safe validator
    private var typeSafeValidator = createTypeSafeValidator()

    init {
        setEncryption(true)
    }

    override val componentType: String = "card-cvc"


    // Callback for focus changes
    override var onFocusChange: ((Boolean) -> Unit)? = null

    // Called with each processed value
    internal var onProcessedValueChanged: ((String) -> Unit)? = null

    // MARK: - Processing

    /**
     * Handle dynamic card image field highlighting
     */
    private fun handleDynamicCardImageHighlight(isFocused: Boolean) {
        config.dynamicCardImageComponent?.highlightField(CardFieldType.CVC, isFocused)
    }

    /**
     * Numeric keypad for a secret value, consistent with the digit-only sanitizing.
     */
    override fun keyboardType(): KeyboardType = KeyboardType.NumberPassword

    /**
     * Read live from minMaxLength, so after updateCvcLength(4, 4) this returns 4.
     */
    override val maxLength: Int
        get() = minMaxLength.maxLength

    /**
     * Strips every non-digit before the value is stored, so "1a2 3" becomes "123".
     */
    override fun onBeforeChange(value: String): String {
        return sanitizeCvc(value)
    }


    override fun handleFocusChange(focused: Boolean) {
        // Skips both the base handling and the card image highlight when the focus state has not
        // changed.
        if (this.isFocused == focused) return

        // Call base implementation
        super.handleFocusChange(focused)

        // Gaining focus also marks the field touched. Both branches forward the state to the
        // dynamic card image, when one is configured.
        if (focused) {
            setTouched()
            handleDynamicCardImageHighlight(true)
        } else {
            handleDynamicCardImageHighlight(false)
        }
    }

    // MARK: - Validation

    /**
     * View adapter integration
     */
    @Composable
    override fun buildView(modifier: Modifier) {
        // A hidden field emits no UI at all.
        if (!config.isVisible) return
        CardCvcView(this, modifier)
    }

    override fun getValueForValidation(): Any? = value

    /**
     * Listeners receive the value after base processing, not the raw input.
     */
    override fun processValue(value: String): String {
        val processedValue = super.processValue(value)
        onProcessedValueChanged?.invoke(processedValue)
        return processedValue
    }

    /**
     * Only the type-safe validator is consulted here; the registry validator is not used in this
     * path.
     */
    override fun validateField(value: String): ValidationResult {
        // Use type-safe validator for core validation logic
        val typeSafeResult = typeSafeValidator.validate(value)

        // Convert the type-safe result to a ValidationResult
        val validationResult = when {
            typeSafeResult.isSuccess -> ValidationResult.success()
            else -> {
                // A missing error code becomes an empty string, and a missing message becomes
                // "Invalid CVC".
                val errorCode = typeSafeResult.getErrorCode()?.code ?: ""
                val errorMessage = typeSafeResult.getErrorMessage() ?: "Invalid CVC"
                ValidationResult.error(errorCode, errorMessage)
            }
        }

        // Track validation failures for analytics and error reporting
        if (!typeSafeResult.isValid) {
            // The failure is reported with the same code and message fallbacks used for the
            // returned result.
            ErrorTracker.trackValidationFailure(
                componentType = componentType,
                componentId = componentId,
                errorMessage = typeSafeResult.getErrorMessage() ?: "Invalid CVC",
                errorCode = typeSafeResult.getErrorCode()?.code ?: ""

            )
        }

        return validationResult
    }

    /**
     * Wraps the single field result in a list.
     */
    override fun validateInternal(value: String): List<ValidationResult> {
        val result = validateField(value)
        return listOf(result)
    }

    /**
     * CVC Component-specific resource initialization
     *
     * @param checkoutLocalisation Session localisation
     * @param defaultLocalisation Default resources
     */
    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): CardCvcComponentResource {

        // Most values here are computed once, when the resource is built. placeholder and
        // errorMessage are getters and reflect the current state on each read.
        return object : CardCvcComponentResource() {
            override val accessibilityLabel = buildAccessibilityLabel()
            override val accessibilityHint = "Enter the security code from the back of your card"
            override val label = config.label
            /**
             * With no brand this yields "label (Unknown): 3-4 digits". With AMEX it yields "label
             * (name): 4 digits for name", using CardBrand.getDisplayName for the name.
             */
            override val accessibilityDescription =
                "${config.label} (${currentCardBrandName()}): ${currentCvcLengthDescription()}${if (currentCardBrandFlow.value != null) " for ${currentCardBrandName()}" else ""}"
            override val guideText = config.guideText
            /**
             * The toggle text is chosen only from config.applyMask.
             */
            override val visibilityToggleDescription =
                if (!config.applyMask) {
                    "Hide CVC"
                } else {
                    "Show CVC"
                }
            override val cvcIconDescription = "CVC icon"
            /**
             * Maps each validation code string to its configured message, so errors can be looked
             * up by code.
             */
            override val validationMessages = mapOf(
                CardCvcValidationCode.REQUIRED.code to config.validations.required,
                CardCvcValidationCode.INVALID_FORMAT.code to config.validations.invalidFormat,
                CardCvcValidationCode.INVALID_LENGTH.code to config.validations.invalidLength,
                CardCvcValidationCode.INVALID_MAX_LENGTH.code to config.validations.exceededMaxLength
            )
            override val verificationDialogTitle = CardCvcStrings.VerificationDialog.TITLE
            override val verificationDialogDescription =
                CardCvcStrings.VerificationDialog.DESCRIPTION
            override val verificationDialogSubmit = CardCvcStrings.VerificationDialog.SUBMIT
            override val verificationDialogCancel = CardCvcStrings.VerificationDialog.CANCEL

            /**
             * A blank configured placeholder falls back to a sample of the expected length: 4
             * digits for AMEX, 3 otherwise.
             */
            override val placeholder: String
                get() = config.placeholder.ifBlank {
                    // Fallback when no placeholder is configured
                    if (_currentCardBrand.value == CardBrand.AMEX) "1234" else "123"
                }

            /**
             * The qualified this reads the component's error message rather than a member of this
             * anonymous resource.
             */
            override val errorMessage: String?
                get() = this@CardCvcComponent.errorMessage
        }
    }

    /**
     * Mark the field as touched and validate it
     */
    fun handleValidation(): List<ValidationResult> {
        // Touches the field first so the validation result is treated as user-visible.
        setTouched()
        return validate()
    }

    // MARK: - Business Logic Methods

    /**
     * Update CVC length based on card brand or stored card info
     * @param minLength Minimum CVC length
     * @param maxLength Maximum CVC length
     */
    fun updateCvcLength(minLength: Int, maxLength: Int) {
        setMinMaxLength(CardLengthInfo(minLength, maxLength))
    }

    /**
     * The order is required: store the length, rebuild the validators that captured the old
     * limits, then revalidate against the new ones.
     */
    fun setMinMaxLength(lengthInfo: CardLengthInfo) {
        minMaxLength = lengthInfo

        // Update both type-safe and registry validators with new length constraints
        refreshValidators()

        // Revalidate current CVC with new length constraints
        if (value.isNotEmpty()) {
            // If base processing yields a different string, that string is stored, the field is
            // marked dirty and its validation state is updated. Otherwise the unchanged value is
            // simply revalidated.
            val processedValue = processValue(value)
            if (processedValue != value) {
                value = processedValue
                fieldState.dirty = true
                updateValidationState()
            } else {
                validate()
            }
        }
    }

    /**
     * Keeps config.cardBrand in step with the flow, so both sources report the same brand.
     */
    fun updateCardBrand(cardBrand: CardBrand?) {
        _currentCardBrand.value = cardBrand
        config.cardBrand = cardBrand

        // Recreate both validators with the new card brand context
        refreshValidators()

        // Revalidate if there's a value
        if (value.isNotEmpty()) {
            validate()
        }
    }

    // MARK: - Computed Properties

    val cvc: String
        get() = value


    val currentCardBrand: CardBrand?
        get() = _currentCardBrand.value

    // MARK: - Private Methods

    private fun sanitizeCvc(cvc: String): String {
        // Removes every character outside 0-9; an empty input stays empty.
        return RegexReplacer.replaceRegex("[^0-9]", cvc, "")
    }

    private fun currentCardBrandName(): String {
        // Falls back to "Unknown" while no brand is set.
        return currentCardBrandFlow.value?.let { CardBrand.getDisplayName(it) } ?: "Unknown"
    }

    private fun currentCvcLengthDescription(): String {
        return when (currentCardBrandFlow.value) {
            CardBrand.AMEX -> "4 digits"
            null -> "3-4 digits"
            else -> "3 digits"
        }
    }


    private fun buildAccessibilityLabel(): String {
        return config.accessibilityLabel ?: "CVC code input field"
    }

    /**
     * Both validators are rebuilt from the current config, length and brand; neither is updated in
     * place.
     */
    private fun refreshValidators() {
        typeSafeValidator = createTypeSafeValidator()
        validator = createRegistryValidator()
    }

    private fun createTypeSafeValidator(): CardCvcTypeSafeValidator =
        CardCvcTypeSafeValidator(
            isRequired = config.isRequired,
            minLength = minMaxLength.minLength,
            maxLength = minMaxLength.maxLength,
            validations = config.validations
        )

    /**
     * The registry validator receives the brand as well as the length limits, unlike the type-safe
     * validator.
     */
    private fun createRegistryValidator(): Validator = ValidationRegistry.cvcValidator(
        brand = _currentCardBrand.value,
        minLength = minMaxLength.minLength,
        maxLength = minMaxLength.maxLength
    )

    /**
     * Clears the focus and validation callbacks
     */
    fun cleanup() {
        // Clears the component's focus callback along with the config's blur, focus and validation
        // callbacks.
        onFocusChange = null
        config.onBlur = null
        config.onFocus = null
        config.onValidationPassed = null
        config.onValidationFailed = null
    }
}

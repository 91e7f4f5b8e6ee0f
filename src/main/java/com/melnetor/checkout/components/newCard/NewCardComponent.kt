package com.melnetor.checkout.components.newCard

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.preBuilt.PreBuiltComponent
import com.melnetor.checkout.models.ComponentState
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult

/**
 * A PreBuiltComponent wrapping all sub-elements of NewCardComponentElement and handling logic and validation
 */
class NewCardComponent(
    initialConfig: NewCardComponentConfig,
    sdkConfig: PxpSdkConfig,
    element: NewCardComponentElement,
) : PreBuiltComponent<NewCardComponentConfig, BaseComponentResource, NewCardComponentElement>(
    initialConfig = initialConfig,
    sdkConfig = sdkConfig,
    element = element,
    name = "new-card"
) {

    private val TAG = "NewCardComponent"

    init {
        // Fields built from defaults get their live configs here, so the propagation reaches them
        config.fields.cardNumber = config.fields.cardNumber ?: element.cardNumber.config
        config.fields.expiryDate = config.fields.expiryDate ?: element.expiryDate.config
        config.fields.cvc = config.fields.cvc ?: element.cvc.config
        config.fields.holderName = config.fields.holderName ?: element.holderName.config
        // Apply centralized field style propagation (NewCard-specific)
        NewCardFieldStylePropagation.apply(config)

        // Setup integrations between sub-components
        setupComponentIntegrations()
    }

    override val componentType: String = "new-card"

    override fun onAttached() {
        super.onAttached()
        propagateSharedFontManager()
    }

    @Composable
    override fun buildView(modifier: Modifier) {
        if (config.isVisible) {
            // Ensure font manager is current before rendering
            propagateSharedFontManager()

            NewCardView(
                component = this,
                modifier = modifier
            )
        }
    }

    override fun validate(value: Any?): List<ValidationResult> {
        val allResults = mutableListOf<ValidationResult>()

        // Validate visible fields (and required ones where applicable)
        val cardNumber = element.cardNumber.takeIf { it.config.isVisible && it.config.isRequired }
        val cardNumberResults = cardNumber?.validate(null) ?: listOf(ValidationResult.success())
        allResults.addAll(cardNumberResults)
        val expiryDate = element.expiryDate.takeIf { it.config.isVisible && it.config.isRequired }
        val expiryDateResults = expiryDate?.validate(null) ?: listOf(ValidationResult.success())
        allResults.addAll(expiryDateResults)

        val cvc = element.cvc.takeIf { it.config.isVisible }
        val cvcResults = cvc?.validate(null) ?: listOf(ValidationResult.success())
        allResults.addAll(cvcResults)

        val holderName = element.holderName.takeIf { it.config.isVisible }
        val holderNameResults = holderName?.validate(null) ?: listOf(ValidationResult.success())
        allResults.addAll(holderNameResults)

        val cardConsentResults =
            element.cardConsent?.let { cardConsent -> cardConsent.takeIf { it.config.isVisible && it.config.isRequired }?.validate(null) }
                ?: listOf(ValidationResult.success())
        allResults.addAll(cardConsentResults)

        val cardBrandSelectorResults =
            element.cardBrandSelector.takeIf { it.config.isVisible && it.config.isRequired }
                ?.validate(null)
                ?: listOf(ValidationResult.success())
        allResults.addAll(cardBrandSelectorResults)


        // If there are no results, add a single success result
        if (allResults.isEmpty()) {
            allResults.add(ValidationResult.success())
        }

        // One invalid result from any field calls onValidationFailed with the full list, and
        // onValidationPassed is then not called.
        if (allResults.isNotEmpty() && allResults.any { !it.isValid }) {
            // trigger the callback if needed
            config.onValidationFailed?.invoke(allResults)
            return allResults
        }

        // trigger the callback if needed
        config.onValidationPassed?.invoke(allResults)
        return allResults
    }

    override fun updateConfig(newConfig: NewCardComponentConfig) {
        // The base update runs first so the style propagation and font injection below act on the
        // new config.
        super.updateConfig(newConfig)
        NewCardFieldStylePropagation.apply(config)
        propagateSharedFontManager()

        // Update sub-component configs with their corresponding config parts
        newConfig.fields.cardNumber?.let {
            element.cardNumber.updateConfig(it)
        }
        newConfig.fields.expiryDate?.let {
            element.expiryDate.updateConfig(it)
        }
        newConfig.fields.cvc?.let {
            element.cvc.updateConfig(it)
        }
        newConfig.fields.holderName?.let {
            element.holderName.updateConfig(it)
        }
        newConfig.fields.cardConsent?.let {
            element.cardConsent?.updateConfig(it)
        }
        newConfig.fields.cardBrandSelector?.let {
            element.cardBrandSelector.updateConfig(it)
        }
    }

    override fun validateWhenSubmit(): List<ValidationResult> {
        // Mark sub-components as touched to trigger validation state propagation
        element.cardNumber?.setTouched()
        element.expiryDate?.setTouched()
        element.cvc?.setTouched()
        element.holderName?.setTouched()
        element.cardConsent?.setTouched()
        element.cardBrandSelector.setTouched()
        return validate(null)
    }

    /**
     * Returns the snapshot from the last focus change, or an empty ComponentState if no focus
     * change has happened yet.
     */
    override fun getValue(): Any? {
        // Return the current ComponentState directly
        return currentComponentState
    }

    override fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
        // The base config is applied before cascading, and the dynamic card image component is
        // updated only when the config holds one.
        super.applySdkConfig(newSdkConfig)

        // Cascade to all child sub-components so they also get the updated config
        element.cardNumber?.applySdkConfig(newSdkConfig)
        element.expiryDate?.applySdkConfig(newSdkConfig)
        element.cvc?.applySdkConfig(newSdkConfig)
        element.holderName?.applySdkConfig(newSdkConfig)
        element.cardConsent?.applySdkConfig(newSdkConfig)
        element.cardBrandSelector.applySdkConfig(newSdkConfig)

        // dynamicCardImageComponent may be null
        config.dynamicCardImageComponent?.applySdkConfig(newSdkConfig)
    }

    // ========== CARD CONSENT METHODS ==========

    /**
     * Get the current consent state
     */
    fun getCardConsentValue(): Boolean {
        // This is false when the consent field config is absent or hidden, when there is no
        // consent element, or when its state is null.
        return config.fields.cardConsent?.takeIf { it.isVisible }?.let { element.cardConsent?.state?.value?.isChecked } == true
    }

    // ========== INTERNAL STATE TRACKING ==========

    // Store current component state for access
    private var currentComponentState: ComponentState = ComponentState()
    private var currentFocusedComponent: CardComponentType? = null

    /**
     * Propagates the shared component-level FontManager to all sub-components.
     */
    private fun propagateSharedFontManager() {
        element.cardNumber.injectFontManager(fontManager)
        element.expiryDate.injectFontManager(fontManager)
        element.cvc.injectFontManager(fontManager)
        element.holderName.injectFontManager(fontManager)
        element.cardConsent?.injectFontManager(fontManager)
        element.cardBrandSelector.injectFontManager(fontManager)
        element.cardSubmitButton.injectFontManager(fontManager)
    }


    /**
     * Setup integrations between sub-components in the composition
     */
    private fun setupComponentIntegrations() {
        // Setup sub-component state tracking
        setupComponentStateTracking()

        // Setup CardBrandSelector integration with CardNumber for brand sync
        setupCardBrandSelectorIntegration()
        // Setup CardNumber+CardCvc integration
        setupCardNumberCvcIntegration()
    }

    /**
     * Setup CardBrandSelector integration with CardNumber for brand sync
     */
    private fun setupCardBrandSelectorIntegration() {
        // Set the CardBrandSelector component reference in CardNumber config
        element.cardNumber.config.cardBrandSelectorComponent = element.cardBrandSelector
        // Brand sync runs from card number to the selector. The selector's own brand-change
        // callback is left as configured.
        element.cardNumber.onCardBrandChanged = { brand -> element.cardBrandSelector.updateBrand(brand) }
    }

    private fun setupCardNumberCvcIntegration() {
        // Card number gets a reference to the CVC component.
        element.cardNumber.config.cardCvcComponent = element.cvc
    }

    /**
     * Update the current component state based on sub-component raw values
     */
    private fun updateComponentState() {
        val cardNumber = element.cardNumber.retrieveCurrentValue()
        val expiryDateValue = element.expiryDate.getFormattedValue()
        val securityCode = element.cvc.retrieveCurrentValue()
        val cardholderName = element.holderName.retrieveCurrentValue()

        // Parse expiry date using CardExpiryDate's format
        val (expiryMonth, expiryYear) = parseExpiryDate(expiryDateValue)

        // Get card brand from CardNumber component
        val cardBrand = element.cardNumber.cardBrand?.name?.lowercase() ?: ""

        // The snapshot's validity comes from validateSilently, so it never fires
        // onValidationPassed or onValidationFailed and never marks fields touched.
        val isAllFieldsValidated = validateSilently().all { it.isValid }
        // Get card consent
        val cardConsent = element.cardConsent?.value == true

        // Update current state
        currentComponentState = ComponentState(
            cardNumber = cardNumber,
            expiryMonth = expiryMonth,
            expiryYear = expiryYear,
            cvc = securityCode,
            holderName = cardholderName,
            cardBrand = cardBrand,
            focus = currentFocusedComponent,
            isValid = isAllFieldsValidated,
            hasConsent = cardConsent
        )
    }

    /**
     * Validate all enabled components and return consolidated result
     */
    private fun validateSilently(): List<ValidationResult> {
        val allResults = mutableListOf<ValidationResult>()

        // A field with an empty or null raw value counts as success here, so the snapshot can be
        // valid while fields are still blank. Visibility and required flags are not checked for
        // these four fields.
        val fieldsToValidate = listOf(
            element.cardNumber to { element.cardNumber.retrieveCurrentValue().isNotEmpty() },
            element.expiryDate to { element.expiryDate.retrieveCurrentValue().isNotEmpty() },
            element.cvc to { element.cvc.retrieveCurrentValue().isNotEmpty() },
            element.holderName to { element.holderName.retrieveCurrentValue().isNotEmpty() }
        )

        fieldsToValidate.forEach { (component, hasValue) ->
            if (hasValue()) {
                val value = component.getValueForValidation()
                // The field's validator is called directly instead of the component's validate.
                val results = component.validator.validate(value)
                allResults.add(results)
            } else {
                allResults.add(ValidationResult.success())
            }
        }

        // Validate other components
        val cardConsentResults = element.cardConsent?.let { cardConsent -> cardConsent.takeIf { it.config.isVisible && it.config.isRequired }?.validate(null) ?: listOf(ValidationResult.success()) }?: listOf(ValidationResult.success())
        allResults.addAll(cardConsentResults)
        val cardBrandSelectorResults = element.cardBrandSelector.takeIf { it.config.isVisible && it.config.isRequired }?.validate(null) ?: listOf(ValidationResult.success())
        allResults.addAll(cardBrandSelectorResults)

        // If there are no results, add a single success result
        if (allResults.isEmpty()) {
            allResults.add(ValidationResult.success())
        }

        return allResults
    }

    /**
     * Parse expiry date string using CardExpiryDate's separator
     * Example: "12/25" with separator '/' -> ("12", "25")
     */
    private fun parseExpiryDate(expiryDateValue: String): Pair<String, String> {
        if (expiryDateValue.isEmpty()) return "" to ""

        // Get the separator from CardExpiryDate's format options
        val separator = element.expiryDate.config.formatOptions.separator.toString()

        // Split by separator
        val parts = expiryDateValue.split(separator)
        val month = parts.getOrNull(0)?.trim() ?: ""
        val year = parts.getOrNull(1)?.trim() ?: ""

        return month to year
    }

    /**
     * Setup sub-component state tracking to update component state
     */
    private fun setupComponentStateTracking() {
        // Setup focus change listeners
        setupFocusChangeListeners()
    }

    /**
     * Setup focus change listeners for all sub-components
     */
    private fun setupFocusChangeListeners() {
        element.cardNumber.onFocusChange = { isFocused ->
            handleFocusChange(CardComponentType.CARD_NUMBER, isFocused)
        }

        element.expiryDate.onFocusChange = { isFocused ->
            handleFocusChange(CardComponentType.EXPIRY_DATE, isFocused)
        }

        element.cvc.onFocusChange = { isFocused ->
            handleFocusChange(CardComponentType.CVC, isFocused)
        }

        element.holderName.onFocusChange = { isFocused ->
            handleFocusChange(CardComponentType.HOLDER_NAME, isFocused)
        }
    }

    /**
     * Handle focus change for a specific component
     */
    private fun handleFocusChange(componentType: CardComponentType, isFocused: Boolean) {
        if (isFocused) {
            currentFocusedComponent = componentType
        } else if (currentFocusedComponent == componentType) {
            currentFocusedComponent = null
        }

        // Update component state to reflect focus change
        updateComponentState()
    }
}

package com.melnetor.checkout.components.cardbrandselector

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier

import com.melnetor.checkout.R
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * CardBrandSelectorComponent — holds the selected card brand and its validation state, and
 * renders [CardBrandSelectorView] while visible.
 *
 * @param config    Component configuration.
 * @param resourceProvider Resource resolver (used for the error message during validation).
 * @param sdkConfig SDK configuration.
 */
class CardBrandSelectorComponent(
    config: CardBrandSelectorConfig,
    private val resourceProvider: ResourceProvider,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig()
) : BaseCheckoutComponent<CardBrandSelectorConfig, BaseComponentResource>(
    name = "card-brand-selector",
    checkoutConfig = sdkConfig,
    config = config
) {

    override val componentType: String = "card-brand-selector"

    /**
     * Starts with the enabled and visible flags from the initial config; updateConfig later
     * refreshes them.
     */
    private val _state = MutableStateFlow(
        CardBrandSelectorState(
            isEnabled = config.isEnabled,
            isVisible = config.isVisible
        )
    )

    val state: StateFlow<CardBrandSelectorState> = _state.asStateFlow()
    /**
     * Kept both here and in state, so validate can read it without going through the flow;
     * setTouched writes both.
     */
    var isTouched: Boolean = false
        private set

    // ── Computed properties ────────────────────────────────────────────────────

    /**
     * The brands available for selection. If [CardBrandSelectorConfig.allowedBrands] specified a
     * non-empty list, that is used; otherwise all [CardBrand] entries are available.
     */
    val availableBrands: List<CardBrand>
        get() = config.allowedBrands.ifEmpty { CardBrand.entries }

    // ── Event handling ────────────────────────────────────────────────────────

    fun setTouched() {
        isTouched = true
        _state.update { it.copy(isTouched = true) }
    }

    fun handleEvent(event: CardBrandSelectorEvent) {
        when (event) {
            is CardBrandSelectorEvent.UpdateBrand -> {
                val previousBrand = _state.value.selectedBrand
                _state.update { it.copy(selectedBrand = event.brand) }
                // Tracking fires only on a real change; onBrandChange and validation still run
                // when the same brand is set again.
                if (previousBrand != event.brand) {
                    trackComponentInteraction("Change")
                }
                event.brand?.let { config.onBrandChange(it) }
                // Runs after the new brand is stored, so the required check sees it. Setting null
                // on a touched, required selector therefore stores the CBS01 error at once.
                handleEvent(CardBrandSelectorEvent.Validate)
            }
            is CardBrandSelectorEvent.UpdateFocus -> {
                _state.update { it.copy(isFocused = event.isFocused) }
                // Only gaining focus marks the selector touched; losing focus leaves it as is, and
                // nothing here resets isTouched to false.
                if (event.isFocused) setTouched()
            }
            is CardBrandSelectorEvent.UpdateEnabled -> {
                _state.update { it.copy(isEnabled = event.isEnabled) }
            }
            is CardBrandSelectorEvent.UpdateVisibility -> {
                _state.update { it.copy(isVisible = event.isVisible) }
            }
            is CardBrandSelectorEvent.Validate -> validate()
        }
    }

    fun getValue(): Any? = state.value.selectedBrand

    // ── Validation ────────────────────────────────────────────────────────────

    /**
     * Validate selection.
     *
     * Before the component has been touched, a success result is always stored.
     * Once touched, when [CardBrandSelectorConfig.isRequired] is `true` and no brand has been
     * selected, a single error ("CBS01") is stored together with its message; otherwise a
     * single success result is stored.
     */
    private fun validate() {
        val validationResults = mutableListOf<ValidationResult>()

        // Until touched, the result is always success, even when a brand is required and none is
        // set. Only setTouched sets isTouched; validateWhenSubmit calls it before validating.
        if (!isTouched) {
            validationResults.add(ValidationResult.success())
            _state.update { it.copy(errorMessage = null, validationResults = validationResults) }
        } else if (config.isRequired && state.value.selectedBrand == null) {
            // The same resolved string goes into the result and into state.errorMessage, which the
            // resource's errorMessage exposes.
            val validationError = resourceProvider.getString(R.string.card_brand_required)
            validationResults.add(
                ValidationResult.error(
                    errorCode = "CBS01",
                    errorMessage = validationError
                )
            )
            _state.update { it.copy(errorMessage = validationError, validationResults = validationResults) }
        } else {
            validationResults.add(ValidationResult.success())
            _state.update { it.copy(errorMessage = null, validationResults = validationResults) }
        }
    }

    /** Runs validation and returns the resulting validation results; [value] is not used. */
    fun validate(value: Any?): List<ValidationResult> {
        handleEvent(CardBrandSelectorEvent.Validate)
        // MutableStateFlow.update is synchronous, so this reads the results that validate() stored
        // just above.
        return state.value.validationResults
    }

    fun validateWhenSubmit(): List<ValidationResult> {
        setTouched()
        return validate(null)
    }

    // ── Convenience methods ───────────────────────────────────────────────────

    fun updateBrand(brand: CardBrand?) {
        handleEvent(CardBrandSelectorEvent.UpdateBrand(brand))
    }

    fun updateFocus(focused: Boolean) {
        handleEvent(CardBrandSelectorEvent.UpdateFocus(focused))
    }

    internal override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): CardBrandSelectorComponentResource {
        return object : CardBrandSelectorComponentResource() {

            override val accessibilityLabel: String = "Card brand selector"

            override val accessibilityHint: String? = null

            /**
             * A getter rather than a stored value, so each read reflects the latest validation
             * even after the resource is built.
             */
            override val errorMessage: String? get() = state.value.errorMessage

            override val brandContentDescriptions: Map<CardBrand, String> = mapOf(
                CardBrand.VISA to "${CardBrand.VISA.displayName} logo",
                CardBrand.MASTERCARD to "${CardBrand.MASTERCARD.displayName} logo",
                CardBrand.AMEX to "${CardBrand.AMEX.displayName} logo",
                CardBrand.DISCOVER to "${CardBrand.DISCOVER.displayName} logo",
                CardBrand.JCB to "${CardBrand.JCB.displayName} logo",
                CardBrand.DINERS to "${CardBrand.DINERS.displayName} logo",
                CardBrand.UNION_PAY to "${CardBrand.UNION_PAY.displayName} logo"
            )
        }
    }

    override fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
        super.applySdkConfig(newSdkConfig)
    }

    override fun updateConfig(newConfig: CardBrandSelectorConfig) {
        this.config = newConfig
        // Only the enabled and visible flags are refreshed; the selection, touched flag and
        // validation results are kept.
        _state.update { it.copy(isEnabled = newConfig.isEnabled, isVisible = newConfig.isVisible) }
    }

    // ── View builder ──────────────────────────────────────────────────────────

    @Composable
    override fun buildView(modifier: Modifier) {
        // Reads state.isVisible, so both UpdateVisibility and updateConfig change whether the
        // view is built.
        if (state.collectAsState().value.isVisible) {
            CardBrandSelectorView(
                component = this,
                modifier = modifier,
                fillWidth = LocalCardBrandSelectorExpandToFullWidth.current
            )
        }
    }
}

/**
 * Whether [CardBrandSelectorView] expands to the parent's full width; defaults to `true`.
 */
val LocalCardBrandSelectorExpandToFullWidth =
    compositionLocalOf { true }

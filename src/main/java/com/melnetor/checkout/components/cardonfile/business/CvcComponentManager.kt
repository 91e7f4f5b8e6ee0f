/*
 * Keeps one CardCvcComponent per stored card, keyed by token id, plus a record of when each field
 * last gained focus. initialiseForTokens rebuilds the whole map and carries typed non-empty values
 * across. resetCvcForSelectedToken swaps in a fresh component for a single token. Both build the
 * config by copying a parent config or from fixed fallback values, then apply the card brand, CVC
 * length, the shared FontManager and the analytics hooks. The focus and blur wrappers pair up
 * through cvcFocusStartTimes to report how long the field was filled.
 */
package com.melnetor.checkout.components.cardonfile.business

import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileFieldConfigDefaults
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.fonts.FontManager
import com.melnetor.checkout.models.CardToken

/**
 * Manages CVC (Card Verification Code) components for each token.
 */
class CvcComponentManager(
    private val analyticsManager: CardOnFileAnalyticsManager
) {
    /**
     * Keyed by CardToken.id; if the token list holds a duplicate id, only the last component built
     * for it is kept.
     */
    private val cvcComponentMap = mutableMapOf<String, CardCvcComponent>()
    /**
     * Focus start times in milliseconds, keyed by token id; an entry exists from a field's onFocus
     * until its next onBlur removes it.
     */
    private val cvcFocusStartTimes = mutableMapOf<String, Long>()
    /**
     * Stays null until setSharedFontManager is called; components built while it is null get no
     * FontManager injected when created.
     */
    private var sharedFontManager: FontManager? = null

    /**
     * Sets the shared FontManager instance.
     * These components will use this FontManager to load custom fonts.
     */
    internal fun setSharedFontManager(fontManager: FontManager) {
        // Stored so that components built later by initialiseForTokens or resetCvcForSelectedToken
        // also receive it, while the loop below covers components that already exist.
        this.sharedFontManager = fontManager
        // Inject into existing components
        cvcComponentMap.values.forEach { component ->
            component.injectFontManager(fontManager)
        }
    }

    /**
     * Each token's own isCvcRequired overrides the global flag: a token with false under a global
     * true gets a non-required field, and a token with null follows the global flag. Components
     * for tokens missing from the new list are dropped.
     */
    fun initialiseForTokens(
        tokens: List<CardToken>,
        isCvcRequired: Boolean,
        parentCvcConfig: CardCvcComponentConfig? = null,
        globalInputStyle: FieldInputStyle? = null
    ) {
        // Preserve CVC values before clearing
        val preservedValues = mutableMapOf<String, String>()
        // Values must be captured before clearAll discards the components holding them; only
        // non-empty String values are kept, so an empty field comes back empty.
        cvcComponentMap.forEach { (tokenId, component) ->
            val value = component.value
            if (value is String && value.isNotEmpty()) {
                preservedValues[tokenId] = value
            }
        }
        
        // Also drops pending focus times, so a field focused before the rebuild reports no fill
        // time when it is blurred.
        clearAll()
        tokens.forEach { token ->
            val tokenCvcRequired = token.isCvcRequired ?: isCvcRequired
            
            // Always use parent config if provided
            val cvcConfig = if (parentCvcConfig != null) {
                createConfigFromParent(parentCvcConfig, token, tokenCvcRequired, globalInputStyle)
            } else {
                createFallbackCvcConfig(token, tokenCvcRequired)
            }
            
            val cvcComponent = CardCvcComponent(cvcConfig)
            // Inject shared FontManager if available
            sharedFontManager?.let { cvcComponent.injectFontManager(it) }
            cvcComponent.updateCardBrand(token.brand)
            // The minimum and maximum length come from the token's brand via
            // cvcLengthForStoredCard, not from the config.
            cvcComponent.setMinMaxLength(CardCvcComponent.cvcLengthForStoredCard(token.brand))
            // Runs after the config is complete, because it wraps whatever onFocus and onBlur the
            // config holds at this moment.
            setupAnalyticsCallback(cvcComponent, token)
            // A value is restored only when the same token id appears in the new list.
            cvcComponentMap[token.id] = cvcComponent
            
            // Restore preserved value if it exists
            preservedValues[token.id]?.let { cvcComponent.updateValue(it) }
        }
    }

    /**
     * Creates a CVC config from the parent CVC config in parent config.
     */
    private fun createConfigFromParent(
        parentCvcConfig: CardCvcComponentConfig,
        token: CardToken,
        tokenCvcRequired: Boolean,
        globalInputStyle: FieldInputStyle? = null
    ): CardCvcComponentConfig {
        // Each token gets its own config object, so values set for one token here and in
        // applyCvcDefaults are not written into the shared parent.
        val cvcConfig = CardCvcComponentConfig()
        
        // Copy all configurable properties from parent
        cvcConfig.label = parentCvcConfig.label
        cvcConfig.placeholder = parentCvcConfig.placeholder
        cvcConfig.validations = parentCvcConfig.validations
        cvcConfig.inputStyles = parentCvcConfig.inputStyles
        cvcConfig.labelStyles = parentCvcConfig.labelStyles
        cvcConfig.componentStyles = parentCvcConfig.componentStyles
        cvcConfig.labelPosition = parentCvcConfig.labelPosition
        cvcConfig.showTooltip = parentCvcConfig.showTooltip
        cvcConfig.showLabel = parentCvcConfig.showLabel
        cvcConfig.showErrorMessage = parentCvcConfig.showErrorMessage
        cvcConfig.visibilityOnIcon = parentCvcConfig.visibilityOnIcon
        cvcConfig.visibilityOffIcon = parentCvcConfig.visibilityOffIcon
        cvcConfig.tooltipData = parentCvcConfig.tooltipData
        cvcConfig.applyMask = parentCvcConfig.applyMask
        cvcConfig.showMaskToggle = parentCvcConfig.showMaskToggle
        cvcConfig.showHintIcon = parentCvcConfig.showHintIcon
        cvcConfig.hintIcon = parentCvcConfig.hintIcon
        cvcConfig.displayValidIcon = parentCvcConfig.displayValidIcon
        cvcConfig.validIcon = parentCvcConfig.validIcon
        cvcConfig.displayInvalidIcon = parentCvcConfig.displayInvalidIcon
        cvcConfig.invalidIcon = parentCvcConfig.invalidIcon
        cvcConfig.displayRequiredIcon = parentCvcConfig.displayRequiredIcon
        cvcConfig.guideText = parentCvcConfig.guideText
        cvcConfig.dynamicCardImageComponent = parentCvcConfig.dynamicCardImageComponent
        
        // Copy inherited properties from base FieldComponentConfig
        cvcConfig.isVisible = parentCvcConfig.isVisible
        cvcConfig.isEnabled = parentCvcConfig.isEnabled
        cvcConfig.validateOnBlur = parentCvcConfig.validateOnBlur
        // These copied callbacks become the originals that setupAnalyticsCallback later wraps.
        cvcConfig.onBlur = parentCvcConfig.onBlur
        cvcConfig.onFocus = parentCvcConfig.onFocus
        cvcConfig.onValidationPassed = parentCvcConfig.onValidationPassed
        cvcConfig.onValidationFailed = parentCvcConfig.onValidationFailed
        cvcConfig.validateOnChange = parentCvcConfig.validateOnChange
        
        // Apply CVC-specific overrides
        CardOnFileFieldConfigDefaults.applyCvcDefaults(
            cvcConfig, parentCvcConfig, token, tokenCvcRequired, globalInputStyle
        )

        return cvcConfig
    }

    /**
     * Creates a fallback CVC config when no parent config is provided.
     */
    private fun createFallbackCvcConfig(
        token: CardToken,
        tokenCvcRequired: Boolean
    ): CardCvcComponentConfig {
        // Built with the mask on and no mask toggle; both the required flag and the required icon
        // follow tokenCvcRequired.
        return CardCvcComponentConfig().apply {
            label = "CVC is required"
            placeholder = "123"
            cardBrand = token.brand
            isRequired = tokenCvcRequired
            showMaskToggle = false
            applyMask = true
            displayRequiredIcon = tokenCvcRequired
        }
    }


    fun getCvcComponent(token: CardToken): CardCvcComponent? {
        return cvcComponentMap[token.id]
    }

    /**
     * A null selectedToken gives null, the same result as a token that has no component.
     */
    fun getSelectedCvcComponent(selectedToken: CardToken?): CardCvcComponent? {
        return selectedToken?.let { getCvcComponent(it) }
    }

    fun markCvcAsTouched(token: CardToken) {
        getCvcComponent(token)?.setTouched()
    }

    fun clearAll() {
        cvcComponentMap.clear()
        cvcFocusStartTimes.clear()
    }

    /**
     * Determines if CVC is required for a specific token.
     */
    fun isCvcRequired(token: CardToken, globalCvcRequired: Boolean, processedTokens: List<CardToken>): Boolean {
        // First check processed tokens
        processedTokens.find { it.id == token.id }?.isCvcRequired?.let { return it }

        // Then check token property
        return token.isCvcRequired ?: globalCvcRequired
    }

    /**
     * Resets CVC for a newly selected token by replacing its component with a fresh one.
     */
    fun resetCvcForSelectedToken(
        tokenId: String,
        tokens: List<CardToken>,
        globalCvcRequired: Boolean,
        parentCvcConfig: CardCvcComponentConfig? = null,
        globalInputStyle: FieldInputStyle? = null
    ) {
        // An unknown id returns at once and leaves the map unchanged.
        val tokenData = tokens.find { it.id == tokenId } ?: return
        // tokenData comes from tokens, so the lookup inside isCvcRequired finds this same entry.
        // The result is therefore the token's own flag, or globalCvcRequired when that flag is
        // null.
        val tokenCvcRequired = isCvcRequired(tokenData, globalCvcRequired, tokens)

        // Always use parent config if provided
        val cvcConfig = if (parentCvcConfig != null) {
            createConfigFromParent(parentCvcConfig, tokenData, tokenCvcRequired, globalInputStyle)
        } else {
            createFallbackCvcConfig(tokenData, tokenCvcRequired)
        }

        // Unlike initialiseForTokens, no earlier value is carried over, so the new field starts
        // empty; a pending focus time for this token is not cleared.
        val cvcComponent = CardCvcComponent(cvcConfig)
        // Inject shared FontManager if available
        sharedFontManager?.let { cvcComponent.injectFontManager(it) }
        cvcComponent.updateCardBrand(tokenData.brand)
        cvcComponent.setMinMaxLength(CardCvcComponent.cvcLengthForStoredCard(tokenData.brand))
        setupAnalyticsCallback(cvcComponent, tokenData)

        // Replace the old CVC component with the new one
        setCvcComponent(tokenData, cvcComponent)
    }
    
    /**
     * Stores the component as given, with no FontManager injection and no analytics wrapping.
     */
    fun setCvcComponent(token: CardToken, component: CardCvcComponent) {
        cvcComponentMap[token.id] = component
    }

    /**
     * On focus, stores the current time for the token. On blur, removes that time and reports
     * start, end and duration: focus at 1000 and blur at 4500 report 3500. A blur with no stored
     * start reports nothing. The config's earlier callbacks still run after the timing step.
     */
    private fun setupAnalyticsCallback(cvcComponent: CardCvcComponent, token: CardToken) {
        val originalOnFocus = cvcComponent.config.onFocus
        val originalOnBlur = cvcComponent.config.onBlur
        cvcComponent.config.onFocus = {
            cvcFocusStartTimes[token.id] = System.currentTimeMillis()
            originalOnFocus?.invoke()
        }
        cvcComponent.config.onBlur = {
            val startTime = cvcFocusStartTimes.remove(token.id)
            if (startTime != null) {
                val endTime = System.currentTimeMillis()
                analyticsManager.trackCvcFillTimeEvent(startTime, endTime, endTime - startTime)
            }
            originalOnBlur?.invoke()
        }
    }

    companion object {
        private const val TAG = "CvcComponentManager"
    }
}

package com.melnetor.checkout.components.cardexpirydate

import com.melnetor.checkout.R
import com.melnetor.checkout.components.dynamicCardImage.DynamicCardImageComponent
import com.melnetor.checkout.components.securedField.SecuredFieldComponentConfig
import com.melnetor.checkout.components.ui.CardTooltipData
import com.melnetor.checkout.components.ui.TooltipData

/**
 * Configuration for the card expiry date component
 * Extends SecuredFieldComponentConfig
 */
class CardExpiryDateComponentConfig(
    /**
     * Component label configuration
     */
    override var label: String = "Expiry Date",

    /**
     * Validation messages and rules
     */
    var validations: CardExpiryDateValidations = CardExpiryDateValidations(),

    /**
     * Date format options (MMYY, MM/YY, etc.)
     */
    var formatOptions: ExpiryDateFormat = ExpiryDateFormat.SHORT_SLASH,

    /**
     * Number of months to account for expired cards
     */
    var numberOfMonthExpired: Int? = null,

    /**
     * Whether to display tooltip
     */
    var showTooltip: Boolean = false,

    /**
     * Whether to show hint icon
     */
    var showHintIcon: Boolean = false,

    /**
     * Custom hint icon to display
     */
    var hintIcon: Int = R.drawable.ic_generic_exp,

    /**
     * Whether to show valid icon
     */
    override var displayValidIcon: Boolean = true,

    /**
     * Custom valid icon to display
     */
    override var validIcon: Int? = R.drawable.ic_check,

    /**
     * Custom invalid icon to display
     */
    override var invalidIcon: Int? = R.drawable.ic_invalid,

    /**
     * Whether to show invalid icon
     */
    override var displayInvalidIcon: Boolean = true,

    /**
     * Tooltip data
     */
    var tooltipData: TooltipData = TooltipData(
        useAdvancedTooltip = true,
        tooltipEntries = listOf(
            CardTooltipData(
                "Enter the card expiry date in MM/YY format as shown on your card",
                "MM/YY",
                R.drawable.ic_expiry_date_front
            )
        )
    ),

    /**
     * Dynamic card image component configuration
     */
    var dynamicCardImageComponent: DynamicCardImageComponent? = null,

    /**
     * Whether to display a required icon
     */
    override var displayRequiredIcon: Boolean? = true
) : SecuredFieldComponentConfig() {

    /**
     * Placeholder text
     * Always derived from the format string of formatOptions
     */
    override var placeholder: String
        get() = formatOptions.formatString
        set(value) { /* Placeholder is determined by formatOptions */ }

    /**
     * Whether the field is required
     * Always true
     */
    override var isRequired: Boolean = true
        set(value) {
            // Whatever value is assigned, true is stored, so this config can never make the field
            // optional.
            field = true // Always enforce required rule by overriding any attempt to set to false
        }

    /**
     * Passes the initial value through the overriding setter, so the required rule holds from
     * construction onward.
     */
    init {
        isRequired = true
    }

    /**
     * Companion object with default factory methods
     */
    companion object {
        /**
         * Create a default configuration with enhanced UX
         */
        fun createDefault(): CardExpiryDateComponentConfig {
            // Starts from the constructor defaults: SHORT_SLASH format, tooltip and hint icon off,
            // valid, invalid and required icons on.
            val config = CardExpiryDateComponentConfig()
            config.label = "Expiry Date"
            // The placeholder setter discards its argument. The shown placeholder always comes
            // from formatOptions.formatString, so change formatOptions to change it.
            config.placeholder = "MM/YY"
            return config
        }
    }
}

package com.melnetor.checkout.styles

import androidx.compose.ui.text.TextStyle

/**
 * Main configuration class for PayPal Consent component that aggregates all style configurations.
 * This is the PayPal-specific configuration that includes all PayPal consent styling options.
 */
data class PayPalConsentStyle(
    /**
     * Color styling.
     */
    var colors: ColorStyles = ColorStyles(),

    /**
     * Typography styling (text, errors, labels).
     */
    var textStyles: TextStyles = TextStyles(),

    /**
     * Spacing and layout.
     */
    var spacing: SpacingStyles = SpacingStyles(),

    /**
     * Dimensions.
     */
    var dimensions: DimensionStyles = DimensionStyles(),

    /**
     * Whether to show PayPal branding on labels.
     */
    var paypalBranding: Boolean = true,

    /**
     * PayPal brand blue color in hex format.
     * Default PayPal brand color is #0070BA.
     */
    var paypalBlueColor: String = "#0070BA"
) {
    companion object {
        /**
         * Creates a default PayPal configuration with standard styling.
         */
        fun createDefault(): PayPalConsentStyle {
            // Each call builds a new instance with fresh nested style objects, so changing its var
            // properties never alters another caller's configuration.
            return PayPalConsentStyle()
        }

        /**
         * Creates a default PayPal configuration with typed label styles.
         */
        fun createWithLabelStyles(
            checkedLabelStyle: TextStyle? = null,
            uncheckedLabelStyle: TextStyle? = null
        ): PayPalConsentStyle {
            // A null argument falls back to the matching LabelStyles() default. Only the label
            // styles are replaced; every other TextStyles field and all colors, spacing and
            // dimensions keep their constructor defaults.
            return PayPalConsentStyle(
                textStyles = TextStyles(
                    labelStyles = LabelStyles(
                        checked = checkedLabelStyle ?: LabelStyles().checked,
                        unchecked = uncheckedLabelStyle ?: LabelStyles().unchecked
                    )
                )
            )
        }
    }
}

package com.melnetor.checkout.styles

/**
 * Styling configuration for PayPal payout icons.
 *
 * @property iconWidth Width of the PayPal payout icon. Default: 90
 * @property iconHeight Height of the PayPal payout icon. Default: 140
 * @property iconTextSpacing Spacing between icon and text elements. Default: 8
 */
data class PayoutIconStyles(
    val iconWidth: Int = 90,
    val iconHeight: Int = 140,
    val iconTextSpacing: Int = 8
) {
    companion object {
        /**
         * Creates a default PayoutIconStyles instance with standard dimensions.
         *
         * @return A new PayoutIconStyles instance with default dimensions.
         */
        fun createDefault(): PayoutIconStyles {
            // This returns 70 x 35, not the constructor defaults of 90 x 140. Only iconTextSpacing
            // (8) matches, so PayoutIconStyles() and createDefault() size the icon differently.
            return PayoutIconStyles(
                iconWidth = 70,
                iconHeight = 35,
                iconTextSpacing = 8
            )
        }
    }
}

package com.melnetor.checkout.components.prebuiltpaypal

/**
 * Layout mode for PreBuiltPayPalComponent
 */
enum class PreBuiltPayPalLayoutMode {
    /**
     * The only layout mode, and the config's default.
     */
    VERTICAL,
}

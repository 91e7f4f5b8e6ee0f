/*
 * Holds two Float height bounds, defaulting to 0.1 for the minimum and 0.6 for the maximum.
 */
package com.melnetor.checkout.components.paypal.types

data class PayPalComponentLayoutConfig(
    val minHeightPercent: Float = 0.1f,
    val maxHeightPercent: Float = 0.6f
)

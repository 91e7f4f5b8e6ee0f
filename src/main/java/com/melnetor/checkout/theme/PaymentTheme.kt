/*
 * Builds payment colours from the current Material colour scheme, except success, which comes from
 * the fixed theme colour.
 */
package com.melnetor.checkout.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Theme access for payment components
 */
object PaymentTheme {
    val colors: PaymentColors
        /**
         * This getter is composable, and each read creates a new instance.
         */
        @Composable
        get() = PaymentColors(
            fieldBackground = MaterialTheme.colorScheme.surface,
            fieldBorder = MaterialTheme.colorScheme.outline,
            highlightedFieldBorder = MaterialTheme.colorScheme.primary,
            success = PxpThemeColors.success
        )
}

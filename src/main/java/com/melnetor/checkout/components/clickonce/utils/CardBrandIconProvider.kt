package com.melnetor.checkout.components.clickonce.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

import com.melnetor.checkout.utils.CardUtils

/**
 * Platform-specific card brand icon resolver.
 * This provides the appropriate drawable resource ID for each card brand.
 */
object CardBrandIconProvider {

    /**
     * Gets the appropriate drawable resource ID for a card brand.
     *
     * @param cardBrand The card brand name (e.g., "visa", "mastercard", "generic")
     * @return The drawable resource ID
     */
    fun getCardBrandIconResourceId(cardBrand: String): Int {
        // The brand-to-drawable mapping lives in CardUtils, so this and the painter always resolve
        // the same icon.
        return CardUtils.getCardBrandImage(cardBrand)
    }

    /**
     * Gets the appropriate painter for a card brand.
     * This method handles the Android-specific resource loading.
     */
    @Composable
    fun getCardBrandIconPainter(cardBrand: String): Painter {
        // painterResource is composable, so this can only be called during composition.
        return painterResource(id = getCardBrandIconResourceId(cardBrand))
    }
}

/*
 * Composable factory returning CardOnFileStyle.createDefault() as the card-on-file style.
 */
package com.melnetor.checkout.components.cardonfile.styles

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.melnetor.checkout.styles.CardOnFileStyle

/**
 * Factory for creating default card on file styles.
 */
class DefaultCardOnFileStyle {

    /**
     * create() never reads this, so it does not change the returned style.
     */
    val cardBackgroundColor: Color = Color.White

    companion object {
        @Composable
        fun create(): CardOnFileStyle {
            return CardOnFileStyle.createDefault()
        }
    }
}

/*
 * Bundles the Compose text styles for the card number, expiry date and error text. Sizes come from
 * the CLICK_ONCE_* constants, and only the error style sets a fixed color.
 */
package com.melnetor.checkout.components.clickonce

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Properties are var, so one style can be swapped on an existing instance without building a new
 * one.
 */
data class ClickOnceTextStyles(
    var cardNumberStyle: TextStyle =
        TextStyle(
            fontSize = CLICK_ONCE_CARD_NUMBER_TEXT_SIZE,
            fontWeight = FontWeight.SemiBold,
        ),
    var expiryDateStyle: TextStyle =
        TextStyle(
            fontSize = CLICK_ONCE_EXPIRY_DATE_TEXT_SIZE,
            fontWeight = FontWeight.Normal,
        ),
    var errorTextStyle: TextStyle =
        TextStyle(
            color = Color(0xFFD32F2F),
            fontSize = CLICK_ONCE_ERROR_TEXT_SIZE,
            fontWeight = FontWeight.Normal,
        ),
)

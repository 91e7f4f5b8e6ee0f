package com.melnetor.checkout.components.countryselection

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

// Styles for country selection options (items, empty state)
data class CountrySelectionOptionStyle(
    val backgroundColor: Color = Color.White,
    val textColor: Color = PxpThemeColors.onSurfaceColor,
    val textStyle: TextStyle = PxpTextAppearance.fieldInput,
    val horizontalPadding: Dp = 16.dp,
    val verticalPadding: Dp = 12.dp
)

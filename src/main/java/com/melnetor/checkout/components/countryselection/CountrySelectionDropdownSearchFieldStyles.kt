package com.melnetor.checkout.components.countryselection

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Styles for the search field inside the country dropdown. All properties have defaults.
 *
 * @property shape Search field shape (default: rounded corners). Search field only.
 * @property backgroundColor Search field background color (default: PxpThemeColors.surfaceColor). Search field only.
 * @property borderColor Search field border color (default: PxpThemeColors.outlineColor). Search field only.
 * @property textStyle Search input text style (default: fieldInput). Search field only.
 * @property placeholderStyle Search placeholder text style (default: fieldPlaceholder). Search field only.
 */
public data class CountrySelectionDropdownSearchFieldStyles(
    val shape: Shape = RoundedCornerShape(PxpBorders.inputCornerRadius),
    val backgroundColor: Color = PxpThemeColors.surfaceColor,
    val borderColor: Color = PxpThemeColors.outlineColor,
    val textStyle: TextStyle = PxpTextAppearance.fieldInput,
    val placeholderStyle: TextStyle = PxpTextAppearance.fieldPlaceholder,
)

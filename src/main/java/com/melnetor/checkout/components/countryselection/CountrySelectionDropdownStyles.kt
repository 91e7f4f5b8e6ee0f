/*
 * Bundles the visual settings for the country dropdown: background, a height cap, paddings, the
 * flag glyph size, and nested search-field and per-option styles. The selected item differs from
 * regular and empty-state items only by its light blue background, because all three start from
 * the option defaults.
 */
package com.melnetor.checkout.components.countryselection

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpIcons

// Main styles for the entire dropdown
data class CountrySelectionDropdownStyles(
    val backgroundColor: Color = Color.White,
    val maxHeight: Dp = 200.dp,
    val searchFieldPadding: Dp = 8.dp,
    val searchResultsPadding: Dp = 8.dp,
    val flagFontSize: TextUnit = PxpIcons.medium.value.sp,
    val searchFieldStyles: CountrySelectionDropdownSearchFieldStyles = CountrySelectionDropdownSearchFieldStyles(),
    val selectedItemStyle: CountrySelectionOptionStyle = CountrySelectionOptionStyle(backgroundColor = Color(0xFFECF2FF)),
    val dropdownItemStyle: CountrySelectionOptionStyle = CountrySelectionOptionStyle(),
    val emptyStateStyle: CountrySelectionOptionStyle = CountrySelectionOptionStyle()
) {
    companion object {
        /**
         * Gives the same result as calling the constructor with no arguments, so every property
         * keeps its default.
         */
        fun createDefault(): CountrySelectionDropdownStyles {
            return CountrySelectionDropdownStyles()
        }
    }
}

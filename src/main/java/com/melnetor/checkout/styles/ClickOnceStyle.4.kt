/*
 * Holds the visual settings of a Compose UI as ten style groups, each a lateinit property with a
 * private setter, so the class itself must assign a group before anything reads it. The nested
 * CardStyles data class supplies dp and sp defaults for card layout. The nested ColorStyles data
 * class supplies the default color scheme.
 */
package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reading any of these properties before it has been assigned throws
 * UninitializedPropertyAccessException; there is no fallback default at this level.
 */
class ClickOnceStyle {
    // ============ STYLE PROPERTIES ============

    lateinit var colorStyles: ColorStyles
        /**
         * The private setter only stops outside code from replacing the ColorStyles reference.
         * ColorStyles declares its properties as var, so any holder of colorStyles can still
         * change individual colors in place. Several of its defaults, such as focusColor,
         * dropdownShadowColor and disabledColor, have a zero alpha byte, so they are fully
         * transparent until changed.
         */
        private set

    lateinit var textStyles: TextStyles
        private set

    lateinit var dimensionStyles: DimensionStyles
        private set

    /**
     * The nested CardStyles uses only val properties, so changes go through copy or a new
     * instance. Its shape defaults to RoundedCornerShape(cornerRadius), so CardStyles(cornerRadius
     * = 16.dp) also gets a 16dp rounded shape. Passing shape explicitly leaves it unrelated to
     * cornerRadius.
     */
    lateinit var cardStyles: CardStyles
        private set

    lateinit var headerStyles: HeaderStyles
        /**
         * Like every group here, headerStyles can be read from outside but assigned only inside
         * ClickOnceStyle.
         */
        private set

    lateinit var buttonStyles: ButtonStyles
        private set

    lateinit var dropdownStyles: DropdownStyles
        private set

    lateinit var fieldStyles: FieldStyles
        private set

    lateinit var errorStyles: ErrorStyles
        private set

    lateinit var layoutStyles: LayoutStyles
        private set

    /**
     * Card-specific styling (payment methods, card brand selector, etc.)
     * with dp-based dimensions
     */
    data class CardStyles(
        val cornerRadius: Dp = 12.dp,
        val elevation: Dp = 8.dp,
        val backgroundColor: Color = Color(0xFFF8F8F8),
        val outlineColor: Color = Color(0xFFE0E0E0),
        val shadowColor: Color = Color(0xFF000000),
        val containerPadding: Dp = 12.dp,
        val contentPadding: Dp = 12.dp,
        val iconSize: Dp = 22.dp,
        val selectorHeight: Dp = 56.dp,
        val selectorPadding: Dp = 10.dp,
        val shape: Shape = RoundedCornerShape(cornerRadius),
        val itemCornerRadius: Dp = 8.dp,
        val iconContainerCornerRadius: Dp = 4.dp,
        val itemHeight: Dp = 28.dp,
        val itemSpacing: Dp = 4.dp,
        val itemBorderWidthSelected: Dp = 2.dp,
        val itemBorderWidthUnselected: Dp = 1.dp,
        val brandLogoSize: Dp = 24.dp,
        val selectionItemHorizontalPadding: Dp = 8.dp,
        val selectionItemVerticalPadding: Dp = 4.dp,
        val validThruVerticalSpacing: Dp = 0.dp,
        val itemHorizontalContentPadding: Dp = 8.dp,
        val selectedBorderColor: Color = Color(0xFF2196F3),
        val unselectedBorderColor: Color = Color(0xFFE0E0E0),

        val cardBrandLogoWidth: Dp = 48.dp,
        val cardBrandLogoHeight: Dp = 48.dp,
        val cardBrandLogoCornerRadius: Dp = 4.dp,
        val cardBrandImageSize: Dp = 56.dp,
        val cardBrandVerticalPadding: Dp = 6.dp,

        val cardNumberHorizontalPadding: Dp = 16.dp,

        val cardBrandAndNumberSpacing : Dp = 4.dp,

        val cardNumberFontSize: TextUnit = 16.sp, //font size = 16sp
    )

    /**
     * Color scheme
     */
    data class ColorStyles(
        var surfaceColor: Color = Color(0xFFFFFBFE),
        var onSurfaceColor: Color = Color(0xFF1C1B1F),
        var primaryColor: Color = Color(0xFF6750A4),
        var backgroundColor: Color = Color(0xFFFFFBFE),
        var outlineColor: Color = Color(0xFF79747E),
        var borderColor: Color = Color(0xFF000000),
        var errorColor: Color = Color(0xFFBA1A1A),
        var textColor: Color = Color(0xFF212121),
        var focusedBorderColor: Color = Color(0x00FFFFFF),
        var focusColor: Color = Color(0x00FFFFFF),
        var cursorColor: Color = Color(0xFF000000),
        var iconColor: Color = Color(0xFF000000),
        var hintColor: Color = Color(0xFF000000),
        var cardIconTint: Color = Color(0xFF000000),
        var onSurfaceVariantColor: Color = Color(0xFF49454F),
        var primaryContainerColor: Color = Color(0xFFEADDFF),
        var clickOnceErrorColor: Color = Color(0xFFBA1A1A),
        var dropdownShadowColor: Color = Color(0x00FFFFFF),
        var onPrimaryColor: Color = Color(0xFFFFFFFF),
        var outlineVariantColor: Color = Color(0xFFCAC4D0),
        var disabledColor: Color = Color(0x00FFFFFF),
        var onDisabledColor: Color = Color(0x00FFFFFF),
        var cardTextColor: Color = Color(0xFF212121),
        var validThruTextColor : Color = Color(0xFF666666),
        var expiryDateTextColor : Color = Color(0xFF1C1B1F),
        var cardSelectorIconColor : Color = Color(0xFF9E9E9E),
        var textMediumGrey: Color = Color(0xFF666666),
    ){
    }
}

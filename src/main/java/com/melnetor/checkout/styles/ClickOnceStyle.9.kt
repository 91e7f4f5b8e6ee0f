package com.melnetor.checkout.styles

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpTextAppearance

// Styling options for the click-once checkout, grouped by what they apply to.
class ClickOnceStyle {
    /**
     * None of these groups has a default value, unlike the fields of TextStyles, and nothing in
     * this class assigns them. Each group must be set before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException. Where a group may be left unset, check it first with
     * ::colorStyles.isInitialized, or the same check on the group's own property. Reassigning a
     * group later replaces it whole.
     */
    lateinit var colorStyles: ColorStyles
    lateinit var dimensionStyles: DimensionStyles
    lateinit var cardStyles: CardStyles
    lateinit var headerStyles: HeaderStyles
    lateinit var buttonStyles: ButtonStyles
    lateinit var dropdownStyles: DropdownStyles
    lateinit var fieldStyles: FieldStyles
    lateinit var errorStyles: ErrorStyles
    lateinit var layoutStyles: LayoutStyles

    // Text styles and font sizes, with their default values.
    data class TextStyles(
        var labelStyle: TextStyle = PxpTextAppearance.fieldLabel,
        var hintStyle: TextStyle = PxpTextAppearance.fieldPlaceholder,
        var headerStyle: TextStyle = PxpTextAppearance.heading,
        var textStyle: TextStyle = PxpTextAppearance.fieldInput,
        var errorStyle: TextStyle = PxpTextAppearance.validationMessage,
        var placeholderStyle: TextStyle = PxpTextAppearance.fieldPlaceholder,
        var buttonTextStyle: TextStyle = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End
        ),
        var selectCardTextStyle: TextStyle = PxpTextAppearance.fieldInput,
        var integratedCardNumberStyle: TextStyle = PxpTextAppearance.cardNumber,
        var cvcLabelStyle: TextStyle = PxpTextAppearance.fieldLabel,
        var errorTextStyle: TextStyle = PxpTextAppearance.validationMessage,
        var validThruLabelStyle: TextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Normal),
        var errorIconTextStyle: TextStyle = PxpTextAppearance.validationMessage,
        var expiryDateStyle: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium),
        var cardNumberStyle: TextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Medium),
        var headerSmallFontSize: TextUnit = 14.sp,
        var headerNormalFontSize: TextUnit = 16.sp,
        var loadingTextStyle: TextStyle = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End
        )
    )

}

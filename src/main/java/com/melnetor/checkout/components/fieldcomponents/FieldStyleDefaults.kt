/*
 * Builds the default styles for checkout fields from theme colors and fixed sizes.
 * createInputStyle lays an optional inherited style over defaultInputStyle, then picks the border
 * color from the validation display state and the corner radius from card-on-file mode.
 * createInputStateStyles calls it once for each of the four states to fill a state set. Label
 * styles come from createLabelStyle, keyed by LabelType, and the label state set wraps only its
 * base style. The message helpers give error and guide text the same text appearance with
 * different colors.
 */
package com.melnetor.checkout.components.fieldcomponents

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Shared defaults for field styles.
 */
internal object FieldStyleDefaults {
    // Input colors
    val textColor = PxpThemeColors.onSurfaceColor
    val placeholderColor = PxpThemeColors.onSurfaceVariantColor
    val borderColorBase = PxpThemeColors.outlineColor
    val borderColorActive = PxpThemeColors.primaryColor
    /**
     * Unlike the other border colors, this one is a fixed literal and is not read from
     * PxpThemeColors.
     */
    val borderColorValid: Color = Color(0xFF198754)
    val borderColorInvalid = PxpThemeColors.error
    val labelColor = PxpThemeColors.onSurfaceVariantColor
    val requiredIconColor = PxpThemeColors.error

    // Card on file styling
    val cardOnFileLabelColor = Color(0xFF5E656B)
    /**
     * Used both as the card-on-file label's color in FieldLabelStyle and inside its copied text
     * style.
     */
    val cardOnFileLabelFontSize = 12.sp

    // Spacing and disabled state
    val guideTextTopPadding = 4.dp
    val invalidTextTopPadding = 4.dp
    val disabledContainerColor = Color(0xFFF2F2F7)

    // Border width and corner radii
    val borderWidth = 1.dp
    val cornerRadius = PxpBorders.inputCornerRadius
    val cardOnFileCornerRadiusRounded = 28.dp
    val cardOnFileCornerRadiusSquared = 6.dp

    /**
     * Chooses the branch in createLabelStyle and so also in createLabelStateStyles.
     */
    enum class LabelType {
        STANDARD,
        CARD_ON_FILE
    }

    fun createInputStyle(
        displayState: FieldValidationDisplay,
        inheritFrom: FieldInputStyle? = null,
        useCardOnFileStyle: Boolean = false
    ): FieldInputStyle {
        val defaultStyle = defaultInputStyle()
        // Card-on-file mode swaps the theme input radius for the rounded 28.dp one, but only when
        // inheritFrom has no cornerRadius of its own.
        val defaultRadius = if (useCardOnFileStyle) cardOnFileCornerRadiusRounded else cornerRadius
        val stateBorder = when (displayState) {
            // PRISTINE keeps an inherited border color and falls back to the outline color when
            // there is none.
            FieldValidationDisplay.PRISTINE -> inheritFrom?.borderColor ?: borderColorBase
            // On focus, an inherited border color is honoured only in card-on-file mode; a
            // standard field always switches to the primary color.
            FieldValidationDisplay.ACTIVE -> if (useCardOnFileStyle) {
                inheritFrom?.borderColor ?: borderColorActive
            } else {
                borderColorActive
            }

            // VALID and INVALID ignore inheritFrom.borderColor, so validation feedback always
            // shows the fixed state colors.
            FieldValidationDisplay.VALID -> borderColorValid
            FieldValidationDisplay.INVALID -> borderColorInvalid
        }

        // For example, with inheritFrom null and card-on-file mode the radius is 28.dp, while an
        // inherited 10.dp wins in either mode. The shape fallback rounds with this radius, but an
        // inherited shape is kept as given and may not match it.
        val radius = inheritFrom?.cornerRadius ?: defaultRadius

        // Fields not overridden here, such as labelColor and focusedContainerColor,
        // keep the defaultInputStyle values even when inheritFrom sets them.
        return defaultStyle.copy(
            textColor = inheritFrom?.textColor ?: defaultStyle.textColor,
            placeholderColor = inheritFrom?.placeholderColor ?: defaultStyle.placeholderColor,
            backgroundColor = inheritFrom?.backgroundColor ?: defaultStyle.backgroundColor,
            borderColor = stateBorder,
            borderWidth = inheritFrom?.borderWidth ?: borderWidth,
            cornerRadius = radius,
            padding = inheritFrom?.padding ?: defaultStyle.padding,
            minHeight = if (useCardOnFileStyle) {
                // In card-on-file mode there is no fallback to defaultStyle.minHeight, so a null
                // inheritFrom or a null inherited minHeight gives null here.
                inheritFrom?.minHeight
            } else {
                inheritFrom?.minHeight ?: defaultStyle.minHeight
            },
            textStyle = inheritFrom?.textStyle ?: defaultStyle.textStyle,
            cursorColor = inheritFrom?.cursorColor ?: defaultStyle.cursorColor,
            disabledContainerColor = inheritFrom?.disabledContainerColor ?: defaultStyle.disabledContainerColor,
            shape = inheritFrom?.shape ?: RoundedCornerShape(radius)
        )
    }

    /**
     * Each state style repeats the full merge with the same inheritFrom, so inherited fields reach
     * all four states; only the border color follows the per-state rules.
     */
    fun createInputStateStyles(
        inheritFrom: FieldInputStyle?,
        useCardOnFileStyle: Boolean
    ): FieldInputStateStyles {
        return FieldInputStateStyles(
            base = createInputStyle(
                displayState = FieldValidationDisplay.PRISTINE,
                inheritFrom = inheritFrom,
                useCardOnFileStyle = useCardOnFileStyle
            ),
            active = createInputStyle(
                displayState = FieldValidationDisplay.ACTIVE,
                inheritFrom = inheritFrom,
                useCardOnFileStyle = useCardOnFileStyle
            ),
            valid = createInputStyle(
                displayState = FieldValidationDisplay.VALID,
                inheritFrom = inheritFrom,
                useCardOnFileStyle = useCardOnFileStyle
            ),
            invalid = createInputStyle(
                displayState = FieldValidationDisplay.INVALID,
                inheritFrom = inheritFrom,
                useCardOnFileStyle = useCardOnFileStyle
            )
        )
    }

    /**
     * Standard styling with nothing inherited; resolveInputStyle falls back to this when a field
     * has no state styles.
     */
    fun createInputStateStyles(): FieldInputStateStyles {
        return createInputStateStyles(
            inheritFrom = null,
            useCardOnFileStyle = false
        )
    }

    /**
     * Returns a new instance on each call, with the outline border color and a shape that matches
     * cornerRadius.
     */
    fun defaultInputStyle(): FieldInputStyle = FieldInputStyle(
        textColor = textColor,
        placeholderColor = placeholderColor,
        backgroundColor = PxpThemeColors.surfaceColor,
        borderColor = borderColorBase,
        borderWidth = borderWidth,
        cornerRadius = cornerRadius,
        textStyle = PxpTextAppearance.fieldInput,
        labelColor = labelColor,
        cursorColor = PxpThemeColors.primaryColor,
        focusedContainerColor = PxpThemeColors.surfaceColor,
        disabledContainerColor = disabledContainerColor,
        shape = RoundedCornerShape(cornerRadius)
    )

    /**
     * For CARD_ON_FILE, the fieldLabel appearance is copied with the card-on-file color, a size of
     * 12.sp and normal weight.
     */
    fun createLabelStyle(type: LabelType = LabelType.STANDARD): FieldLabelStyle {
        return when (type) {
            LabelType.STANDARD -> FieldLabelStyle(
                color = labelColor,
                textStyle = PxpTextAppearance.fieldLabel
            )

            LabelType.CARD_ON_FILE -> FieldLabelStyle(
                color = cardOnFileLabelColor,
                textStyle = PxpTextAppearance.fieldLabel.copy(
                    color = cardOnFileLabelColor,
                    fontSize = cardOnFileLabelFontSize,
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }

    /**
     * Only base is passed to FieldLabelStateStyles, so every label state is built from the single
     * style for the given type.
     */
    fun createLabelStateStyles(type: LabelType = LabelType.STANDARD): FieldLabelStateStyles {
        val style = createLabelStyle(type)
        return FieldLabelStateStyles(
            base = style
        )
    }

    fun defaultLabelStyle(): FieldLabelStyle = createLabelStyle(LabelType.STANDARD)

    /**
     * Error and guide text share validationMessage and differ only in color: the error color here,
     * onSurfaceVariantColor below.
     */
    fun defaultInvalidTextStyle(): FieldMessageStyle = FieldMessageStyle(
        color = PxpThemeColors.error,
        textStyle = PxpTextAppearance.validationMessage
    )

    fun defaultGuideTextStyle(): FieldMessageStyle = FieldMessageStyle(
        color = PxpThemeColors.onSurfaceVariantColor,
        textStyle = PxpTextAppearance.validationMessage
    )
}

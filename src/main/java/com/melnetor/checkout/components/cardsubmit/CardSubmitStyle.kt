/*
 * Describes how the card submit button and its surrounding text are colored, sized and spaced,
 * keeping mutable values in three nested groups for colors, layout and the button. The flat
 * properties on CardSubmitStyle read and write straight through to those groups, so setting one
 * changes the group object in place. The companion builds a theme-based default, which must run
 * inside composition because it reads MaterialTheme, and three fixed presets. The with...State
 * methods return copies in which only the color group is replaced.
 */
package com.melnetor.checkout.components.cardsubmit

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpComponentStyles
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Style-specific text size constants for CardSubmit renderers.
 */
private val CARD_SUBMIT_CORPORATE_TEXT_SIZE = 16.sp
/**
 * These sizes are used only by the preset factories below, each inside its own TextStyle; for
 * example, the modern preset pairs 18.sp with bold weight.
 */
private val CARD_SUBMIT_MODERN_TEXT_SIZE = 18.sp
private val CARD_SUBMIT_MINIMAL_TEXT_SIZE = 14.sp

/**
 * Styling configuration for the card submit component.
 */
data class CardSubmitStyle(
    var colorStyles: ColorStyles = ColorStyles(),
    var textStyle: TextStyle = PxpTextAppearance.body,
    var layoutStyles: LayoutStyles = LayoutStyles(),
    var buttonStyles: ButtonStyles = ButtonStyles()
) {
    // Computed properties for easy access
    var backgroundColor: Color
        get() = colorStyles.backgroundColor
        set(value) { colorStyles.backgroundColor = value }
    
    /**
     * Every flat property from here on only forwards to a nested group, so assigning one mutates
     * that group in place, and any style made by copy() that shares the group sees the change too.
     */
    var mainTextColor: Color
        get() = colorStyles.mainTextColor
        set(value) { colorStyles.mainTextColor = value }
    
    var errorTextColor: Color
        get() = colorStyles.errorTextColor
        set(value) { colorStyles.errorTextColor = value }
    
    /**
     * Layout values live in layoutStyles, and none of the presets assign them, so presets keep the
     * LayoutStyles defaults of small, medium and xs spacing.
     */
    var spacing: Dp
        get() = layoutStyles.spacing
        set(value) { layoutStyles.spacing = value }
    
    var bottomSpacing: Dp
        get() = layoutStyles.bottomSpacing
        set(value) { layoutStyles.bottomSpacing = value }
    
    var errorSpacing: Dp
        get() = layoutStyles.errorSpacing
        set(value) { layoutStyles.errorSpacing = value }
    
    // Button-specific computed properties
    var buttonBackgroundColor: Color
        get() = buttonStyles.buttonBackgroundColor
        set(value) { buttonStyles.buttonBackgroundColor = value }
    
    /**
     * withDisabledState reads this value and moves it into colorStyles.backgroundColor of the copy
     * it returns.
     */
    var buttonDisabledBackgroundColor: Color
        get() = buttonStyles.buttonDisabledBackgroundColor
        set(value) { buttonStyles.buttonDisabledBackgroundColor = value }
    
    var buttonTextColor: Color
        get() = buttonStyles.buttonTextColor
        set(value) { buttonStyles.buttonTextColor = value }
    
    var buttonShape: Shape
        get() = buttonStyles.buttonShape
        set(value) { buttonStyles.buttonShape = value }
    
    var buttonHeight: Dp
        get() = buttonStyles.buttonHeight
        set(value) { buttonStyles.buttonHeight = value }
    
    var buttonPadding: Dp
        get() = buttonStyles.buttonPadding
        set(value) { buttonStyles.buttonPadding = value }
    
    /**
     * ButtonStyles also carries buttonDisabledTextColor, which has no flat property here and stays
     * white unless it is set on buttonStyles directly.
     */
    var buttonTextStyle: TextStyle
        get() = buttonStyles.buttonTextStyle
        set(value) { buttonStyles.buttonTextStyle = value }
    
    
    /**
     * Only createDefault is composable; the presets use fixed values and can be called outside
     * composition.
     */
    companion object {
        /**
         * Creates the default style from the current Material theme
         */
        @Composable
        fun createDefault(): CardSubmitStyle {
            // Theme colors are read at call time, so the result follows the MaterialTheme in
            // effect where this runs. Here textStyle is an empty TextStyle rather than the body
            // appearance the constructor would default to.
            return CardSubmitStyle(
                colorStyles = ColorStyles(
                    backgroundColor = Color.Transparent,
                    mainTextColor = MaterialTheme.colorScheme.onSurface,
                    errorTextColor = MaterialTheme.colorScheme.error
                ),
                textStyle = TextStyle(),
                buttonStyles = ButtonStyles(
                    buttonBackgroundColor = PxpThemeColors.primaryColor,
                    buttonDisabledBackgroundColor = PxpThemeColors.disabledOverlay,
                    buttonTextColor = MaterialTheme.colorScheme.onPrimary,
                    buttonShape = RoundedCornerShape(PxpBorders.buttonCornerRadius),
                    buttonHeight = PxpComponentStyles.Button.height,
                    buttonPadding = PxpSpacing.medium,
                    buttonTextStyle = PxpTextAppearance.primaryButton
                ),
                layoutStyles = LayoutStyles(
                    spacing = PxpSpacing.small,
                    bottomSpacing = PxpSpacing.medium,
                    errorSpacing = PxpSpacing.xs
                )
            )
        }
        
        /**
         * Corporate style preset
         */
        fun createCorporateStyle(): CardSubmitStyle {
            // CardSubmitStyle() evaluates its default arguments anew, so each call gets its own
            // nested groups and apply changes nothing shared with other styles; textStyle and
            // layoutStyles stay at their defaults.
            return CardSubmitStyle().apply {
                backgroundColor = Color(0xFF0A2463)
                mainTextColor = Color.White
                errorTextColor = Color(0xFFB00020)
                
                buttonBackgroundColor = Color(0xFF0E7C7B)
                buttonDisabledBackgroundColor = Color(0xFFD62246)
                buttonTextColor = Color.White
                buttonShape = RoundedCornerShape(2.dp)
                buttonHeight = 48.dp
                buttonPadding = PxpSpacing.medium
                // The text color is given both in buttonTextColor and inside buttonTextStyle, so
                // the two agree whichever one a renderer reads.
                buttonTextStyle = TextStyle(
                    color = Color.White,
                    fontSize = CARD_SUBMIT_CORPORATE_TEXT_SIZE,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        
        /**
         * Modern style preset
         */
        fun createModernStyle(): CardSubmitStyle {
            // This preset follows the same steps as the corporate one with different values, for
            // example a 24.dp corner radius instead of 2.dp and 18.sp bold text.
            return CardSubmitStyle().apply {
                backgroundColor = Color(0xFF6200EE)
                mainTextColor = Color.White
                errorTextColor = Color(0xFFB00020)
                
                buttonBackgroundColor = Color(0xFF03DAC5)
                buttonDisabledBackgroundColor = Color(0xFFCF6679)
                buttonTextColor = Color.Black
                buttonShape = RoundedCornerShape(24.dp)
                buttonHeight = 48.dp
                buttonPadding = PxpSpacing.medium
                buttonTextStyle = TextStyle(
                    color = Color.Black,
                    fontSize = CARD_SUBMIT_MODERN_TEXT_SIZE,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        
        /**
         * Minimal style preset
         */
        fun createMinimalStyle(): CardSubmitStyle {
            // This preset uses the same steps again, with a 4.dp corner radius and 14.sp
            // medium-weight text.
            return CardSubmitStyle().apply {
                backgroundColor = Color.White
                mainTextColor = Color(0xFF000000)
                errorTextColor = Color(0xFFB00020)
                
                buttonBackgroundColor = Color(0xFFE8F5E9)
                buttonDisabledBackgroundColor = Color(0xFFFFEBEE)
                buttonTextColor = Color(0xFF1B5E20)
                buttonShape = RoundedCornerShape(4.dp)
                buttonHeight = 48.dp
                buttonPadding = PxpSpacing.medium
                buttonTextStyle = TextStyle(
                    color = Color(0xFF1B5E20),
                    fontSize = CARD_SUBMIT_MINIMAL_TEXT_SIZE,
                    fontWeight = FontWeight.Medium
                )
            }
        }
        
    }
    
    // Nested style groups
    data class ColorStyles(
        var backgroundColor: Color = Color.Transparent,
        var mainTextColor: Color = PxpThemeColors.onSurfaceColor,
        var errorTextColor: Color = PxpThemeColors.error
    )
    
    /**
     * Mutable holder for spacing; each default reads the PxpSpacing scale when an instance is
     * constructed.
     */
    data class LayoutStyles(
        var spacing: Dp = PxpSpacing.small,
        var bottomSpacing: Dp = PxpSpacing.medium,
        var errorSpacing: Dp = PxpSpacing.xs
    )
    
    /**
     * Mutable holder for button appearance; its defaults come from the Pxp theme objects, apart
     * from the two white text colors.
     */
    data class ButtonStyles(
        var buttonBackgroundColor: Color = PxpThemeColors.primaryColor,
        var buttonDisabledBackgroundColor: Color = PxpThemeColors.disabledOverlay,
        var buttonTextColor: Color = Color.White,
        var buttonDisabledTextColor: Color = Color.White,
        var buttonShape: Shape = RoundedCornerShape(PxpBorders.buttonCornerRadius),
        var buttonHeight: Dp = PxpComponentStyles.Button.height,
        var buttonPadding: Dp = PxpSpacing.medium,
        var buttonTextStyle: TextStyle = PxpTextAppearance.buttonText
    )
    
    /**
     * Returns the configured button shape
     */
    fun createButtonShape(): Shape = buttonShape
    
    /**
     * Creates a success state style
     */
    fun withSuccessState(): CardSubmitStyle {
        // copy() is shallow: the returned style gets a new ColorStyles, but layoutStyles and
        // buttonStyles are the same objects as in this style, so later button or layout setters on
        // either one affect both.
        return copy(
            colorStyles = colorStyles.copy(
                backgroundColor = mainTextColor,
                mainTextColor = mainTextColor
            )
        )
    }
    
    /**
     * Creates an error state style
     */
    fun withErrorState(): CardSubmitStyle {
        // The copy is built the same way, with the current error text color placed in the
        // background; the receiver is left unchanged because colorStyles.copy creates a new group.
        return copy(
            colorStyles = colorStyles.copy(
                backgroundColor = errorTextColor,
                errorTextColor = errorTextColor
            )
        )
    }
    
    /**
     * Creates a disabled state style
     */
    fun withDisabledState(): CardSubmitStyle {
        // In this shallow copy the background becomes the button's disabled background color.
        return copy(
            colorStyles = colorStyles.copy(
                backgroundColor = buttonDisabledBackgroundColor,
                mainTextColor = mainTextColor
            )
        )
    }
}

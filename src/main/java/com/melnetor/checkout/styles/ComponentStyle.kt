/*
 * Groups the visual settings for a checkout component into one mutable style object: colors, text
 * styles, shape, border, padding, spacing and logo-size tokens, and animation tokens. Most
 * properties start null and stay unset until a caller assigns them. A variant is made through
 * copy, which builds a fresh instance from the receiver's current values plus any named overrides.
 * createDefault hands back an instance with only the constructor defaults.
 */
package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

open class ComponentStyle {
    // Colors
    // Attributes in this group are nullable; a null value means the color is not set on this style
    var backgroundColor: Color? = null
    var textColor: Color? = null
    var errorColor: Color? = null
    var borderColor: Color? = null
    var focusedBorderColor: Color? = null
    var cursorColor: Color? = null
    var iconColor: Color? = null
    var hintColor: Color? = null

    // Typography
    var textStyle: TextStyle? = null
    /**
     * Like the colors, each text style starts as null.
     */
    var labelStyle: TextStyle? = null
    var errorStyle: TextStyle? = null
    var placeholderStyle: TextStyle? = null
    var hintStyle: TextStyle? = null

    // Non-color visual properties
    var shape: Shape = RoundedCornerShape(4.dp)
    /**
     * shape, borderWidth and padding are the only non-nullable properties, so every new instance,
     * including createDefault's, has a 4.dp rounded shape, a 1.dp border and 16.dp padding.
     */
    var borderWidth: Dp = 1.dp
    var padding: Dp = 16.dp
    var horizontalSpacing: Dp? = null
    var verticalSpacing: Dp? = null

    // Spacing and logo size tokens
    var spacingXxs: Dp? = null
    /**
     * These spacing and logo-size tokens also start null.
     */
    var spacingXs: Dp? = null
    var spacingSmall: Dp? = null
    var spacingMedium: Dp? = null
    var standardLogoWidth: Dp? = null
    var standardLogoHeight: Dp? = null
    var smallLogoWidth: Dp? = null
    var smallLogoHeight: Dp? = null
    var dropdownLogoWidth: Dp? = null
    var dropdownLogoHeight: Dp? = null
    
    // Animation tokens
    var deselectedAlpha: Float? = null
    /**
     * The animation tokens start null too; the duration is an Int, while alpha, damping ratio and
     * stiffness are Floats.
     */
    var animationDurationMs: Int? = null
    var animationDampingRatio: Float? = null
    var animationStiffness: Float? = null


    /**
     * Each parameter defaults to the receiver's current value, so only the named overrides differ.
     * For example, style.copy(textColor = Color.Red) yields an instance whose textColor is red and
     * whose other properties all match style.
     */
    open fun copy(
        backgroundColor: Color? = this.backgroundColor,
        textColor: Color? = this.textColor,
        errorColor: Color? = this.errorColor,
        borderColor: Color? = this.borderColor,
        focusedBorderColor: Color? = this.focusedBorderColor,
        cursorColor: Color? = this.cursorColor,
        iconColor: Color? = this.iconColor,
        hintColor: Color? = this.hintColor,
        textStyle: TextStyle? = this.textStyle,
        labelStyle: TextStyle? = this.labelStyle,
        errorStyle: TextStyle? = this.errorStyle,
        placeholderStyle: TextStyle? = this.placeholderStyle,
        hintStyle: TextStyle? = this.hintStyle,
        shape: Shape = this.shape,
        borderWidth: Dp = this.borderWidth,
        padding: Dp = this.padding,
        horizontalSpacing: Dp? = this.horizontalSpacing,
        verticalSpacing: Dp? = this.verticalSpacing,
        spacingXxs: Dp? = this.spacingXxs,
        spacingXs: Dp? = this.spacingXs,
        spacingSmall: Dp? = this.spacingSmall,
        spacingMedium: Dp? = this.spacingMedium,
        standardLogoWidth: Dp? = this.standardLogoWidth,
        standardLogoHeight: Dp? = this.standardLogoHeight,
        smallLogoWidth: Dp? = this.smallLogoWidth,
        smallLogoHeight: Dp? = this.smallLogoHeight,
        dropdownLogoWidth: Dp? = this.dropdownLogoWidth,
        dropdownLogoHeight: Dp? = this.dropdownLogoHeight,
        deselectedAlpha: Float? = this.deselectedAlpha,
        animationDurationMs: Int? = this.animationDurationMs,
        animationDampingRatio: Float? = this.animationDampingRatio,
        animationStiffness: Float? = this.animationStiffness,
    ): ComponentStyle {
        // The result is always built as a plain ComponentStyle here, whatever the receiver's
        // runtime class.
        val new = ComponentStyle()
        // Every property is assigned from its parameter. If a property is added to the class
        // without a matching parameter and assignment here, copy would leave it at the constructor
        // default.
        new.backgroundColor = backgroundColor
        new.textColor = textColor
        new.errorColor = errorColor
        new.borderColor = borderColor
        new.focusedBorderColor = focusedBorderColor
        new.cursorColor = cursorColor
        new.iconColor = iconColor
        new.hintColor = hintColor
        new.textStyle = textStyle
        new.labelStyle = labelStyle
        new.errorStyle = errorStyle
        new.placeholderStyle = placeholderStyle
        new.hintStyle = hintStyle
        new.shape = shape
        new.borderWidth = borderWidth
        new.padding = padding
        new.horizontalSpacing = horizontalSpacing
        new.verticalSpacing = verticalSpacing
        new.spacingXxs = spacingXxs
        new.spacingXs = spacingXs
        new.spacingSmall = spacingSmall
        new.spacingMedium = spacingMedium
        new.standardLogoWidth = standardLogoWidth
        new.standardLogoHeight = standardLogoHeight
        new.smallLogoWidth = smallLogoWidth
        new.smallLogoHeight = smallLogoHeight
        new.dropdownLogoWidth = dropdownLogoWidth
        new.dropdownLogoHeight = dropdownLogoHeight
        new.deselectedAlpha = deselectedAlpha
        new.animationDurationMs = animationDurationMs
        new.animationDampingRatio = animationDampingRatio
        new.animationStiffness = animationStiffness
        // The receiver is only read, so the original style keeps its values.
        return new
    }

    companion object {
        /**
         * This gives the same result as calling the constructor.
         */
        fun createDefault(): ComponentStyle {
            return ComponentStyle()
        }
    }
}

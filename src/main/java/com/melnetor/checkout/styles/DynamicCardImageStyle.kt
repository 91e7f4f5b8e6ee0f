package com.melnetor.checkout.styles

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

import com.melnetor.checkout.components.dynamicCardImage.CardBackgroundType
import com.melnetor.checkout.components.dynamicCardImage.CardFieldType
import com.melnetor.checkout.theme.PxpAnimations
import com.melnetor.checkout.theme.PxpBorders
import com.melnetor.checkout.theme.PxpComponentStyles
import com.melnetor.checkout.theme.PxpSpacing
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.PxpThemeColors

/**
 * Data class defining all customizable style parameters for the DynamicCardImage.
 *
 * Advanced Layout and Color Adjustments:
 * The appearance of the card can be customized through a combination of properties
 * within nested style objects. Key areas for customization include:
 *
 * - Card Appearance: [DynamicCardImageStyle.CardAppearanceStyles] handles background types
 *   (gradient, solid color, image), brushes, colors, and alpha for both front and back.
 *   Border stroke is customized in [DynamicCardImageStyle.EffectStyles].
 * - Text and Content: [DynamicCardImageStyle.TextStyles] allows changing text styles and colors
 *   for all textual elements.
 * - Dimensions and Spacing: [DynamicCardImageStyle.DimensionStyles] and [DynamicCardImageStyle.SpacingStyles]
 *   manage padding, card dimensions (like magnetic stripe height), and spacing.
 * - Effects: [DynamicCardImageStyle.EffectStyles] configures borders, elevation, shadows and highlight colors.
 * - Animations: [DynamicCardImageStyle.AnimationStyles] manages parameters for flip animations and spring physics.
 * - Individual Elements: Specific components like the chip and CVC display are configured through
 *   their respective styling classes ([DynamicCardImageStyle.ChipStyles], [DynamicCardImageStyle.CvcStyles]).
 * - Layout Constants: [DynamicCardImageStyle.LayoutConstants] provides aspect ratios and other proportional measurements.
 * - Highlighting: [DynamicCardImageStyle.HighlightStyles] customizes how active fields are visually emphasized.
 *
 * For a comprehensive list of customizable properties and their defaults, please refer to the nested
 * style classes and their implementations.
 *
 * @see CardAppearanceStyles
 * @see TextStyles
 * @see DimensionStyles
 * @see SpacingStyles
 * @see EffectStyles
 * @see AnimationStyles
 * @see ChipStyles
 * @see CvcStyles
 * @see LayoutConstants
 * @see HighlightStyles
 */
data class DynamicCardImageStyle(

    // --- Granular Styling Parameters --- //

    var dimensionStyles: DimensionStyles = DimensionStyles(),
    var spacingStyles: SpacingStyles = SpacingStyles(),
    var chipStyles: ChipStyles = ChipStyles(),

    /**
     * Controls the appearance of the card surfaces.
     * Allows customization of background types, brushes, colors, and alpha for both card sides.
     * Border stroke appearance is managed within [EffectStyles].
     */
    var cardAppearanceStyles: CardAppearanceStyles = CardAppearanceStyles(),

    /**
     * Customizes the text styles for all elements on the card.
     * Controls font properties, colors, and special styling for highlighted fields.
     */
    var textStyles: TextStyles = TextStyles(),

    var cvcStyles: CvcStyles = CvcStyles(),
    var effectStyles: EffectStyles = EffectStyles(),
    var animationStyles: AnimationStyles = AnimationStyles(),
    var highlightStyles: HighlightStyles = HighlightStyles(),

    /**
     * Holds predefined layout constants for the card.
     * Defines aspect ratio, sizing fractions, camera settings (for 3D flip),
     * and staggered layout parameters.
     */
    var layoutConstants: LayoutConstants = LayoutConstants()
) {
    /**
     * Dimension styling parameters for the card.
     */
    data class DimensionStyles(
        var shape: Shape? = null,
        var cardWidth: Dp = PxpComponentStyles.Card.width,
        var cardHeight: Dp = PxpComponentStyles.Card.height,
        var cornerRadius: Dp = PxpComponentStyles.Card.cornerRadius,
        var magneticStripeHeight: Dp = PxpComponentStyles.Card.magneticStripeHeight,
        var scale: Float = 1.0f
    )

    /**
     * Spacing-related styling parameters.
     */
    data class SpacingStyles(
        var horizontalPadding: Dp = PxpSpacing.medium,
        var verticalPadding: Dp = PxpSpacing.medium,
        var spacingExtraSmall: Dp = PxpSpacing.xs,
        var spacingSmall: Dp = PxpSpacing.small,
        var spacingMedium: Dp = PxpSpacing.medium,
    )

    /**
     * The corner radius default comes from the shared border scale, not from the card component
     * values the other chip fields use.
     */
    data class ChipStyles(
        var chipWidth: Dp = PxpComponentStyles.Card.chipWidth,
        var chipHeight: Dp = PxpComponentStyles.Card.chipHeight,
        var chipColor: Color = PxpComponentStyles.Card.chipColor,
        var chipCornerRadius: Dp = PxpBorders.smallRadius
    )

    /**
     * Front and back fields are independent, so styling one side leaves the other unchanged.
     * Brush, solid color and image default to null. createDefault fills only the two brushes,
     * matching the GRADIENT type both sides default to.
     */
    data class CardAppearanceStyles(
        var frontCardBackgroundType: CardBackgroundType = CardBackgroundType.GRADIENT,
        var frontCardBrush: Brush? = null,
        var frontCardSolidColor: Color? = null,
        var frontCardBackgroundImage: Painter? = null,
        var frontCardBackgroundAlpha: Float = 1.0f,

        var backCardBackgroundType: CardBackgroundType = CardBackgroundType.GRADIENT,
        var backCardBrush: Brush? = null,
        var backCardSolidColor: Color? = null,
        var backCardBackgroundImage: Painter? = null,
        var backCardBackgroundAlpha: Float = 1.0f,

        var magneticStripeColor: Color = PxpComponentStyles.Card.magneticStripeColor
    )

    /**
     * Text styling parameters.
     */
    data class TextStyles(
        var cardNumberColor: Color = PxpComponentStyles.Card.cardNumberColor,
        var cardHolderNameColor: Color = PxpComponentStyles.Card.textColor,
        var expiryDateColor: Color = PxpComponentStyles.Card.textColor,
        var bankNameColor: Color = PxpComponentStyles.Card.textColor,
        
        var cardNumberTextStyle: TextStyle = PxpTextAppearance.cardNumber,
        var cardHolderNameTextStyle: TextStyle = PxpTextAppearance.cardholderName,
        var expiryDateTextStyle: TextStyle = PxpTextAppearance.expiryDate,
        var expiryDateLabelTextStyle: TextStyle = PxpTextAppearance.cardValidThru,
        var bankNameTextStyle: TextStyle = PxpTextAppearance.cardBankName,
        // Style when a text field is highlighted (e.g., to change color or font weight)
        var highlightFieldTextStyle: TextStyle? = null
    )

    /**
     * createDefault passes each of these defaults explicitly, so a default changed here must also
     * be changed there, or the two will disagree.
     */
    data class CvcStyles(
        var cvcBoxHeight: Dp = PxpComponentStyles.Card.cvcBoxHeight,
        var cvcLabelBoxBackgroundColor: Color = PxpComponentStyles.Card.cvcLabelBoxBgColor,
        var cvcLabelTextColor: Color = PxpComponentStyles.Card.cvcLabelTextColor,
        var cvcValueBoxWidth: Dp = PxpComponentStyles.Card.cvcValueBoxWidth,
        var cvcValueBoxBackgroundColor: Color = PxpComponentStyles.Card.cvcValueBoxBgColor,
        var cvcValueBoxCornerRadius: Dp = PxpComponentStyles.Card.cvcValueBoxCornerRadius,
        var cvcValueTextStyle: TextStyle = PxpTextAppearance.cardCvc,
        var cvcValueTextColor: Color = PxpComponentStyles.Card.cvcValueTextColor
    )

    /**
     * cardShadowColor and shadowColor are distinct fields with defaults from different sources,
     * the card component and the theme. A change to one leaves the other as it was.
     * highlightBackgroundAlpha defaults to 0.10f, one tenth opacity.
     */
    data class EffectStyles(
        var cardBorderColor: Color = PxpThemeColors.outlineColor,
        var cardBorderWidth: Dp = PxpBorders.thin,
        var cardElevation: Dp = PxpComponentStyles.Card.elevation,
        var cardShadowColor: Color = PxpComponentStyles.Card.shadowColor,
        var cardHighlightBrush: Brush? = null,
        var cardShadowBrush: Brush? = null,
        var highlightColor: Color = PxpComponentStyles.Card.highlightColor,
        var highlightBackgroundAlpha: Float = 0.10f,
        var shadowColor: Color = PxpThemeColors.shadowColor
    )

    /**
     * These are two separate stiffness and damping pairs with equal defaults, 400f and 0.5f.
     * Changing one pair does not change the other, so keep them aligned when the same feel is
     * wanted.
     */
    data class AnimationStyles(
        var flipAnimationDurationMillis: Int = PxpAnimations.cardFlipDuration,
        var springStiffness: Float = 400f,
        var springDampingRatio: Float = 0.5f,
        var animationDampingRatio: Float = 0.5f,
        var animationStiffness: Float = 400f
    )

    /**
     * Both fields default to null. Setting highlightedCardField does not supply a background color
     * on its own; highlightFieldBackgroundColor must be set separately.
     */
    data class HighlightStyles(
        var highlightedCardField: CardFieldType? = null,
        var highlightFieldBackgroundColor: Color? = null
        // Text style for highlight is in TextStyles.highlightFieldTextStyle
    )

    /**
     * Layout constants for the card.
     * These provide a clear way to manage numeric values used in card layout calculations.
     */
    data class LayoutConstants(
        // Aspect ratio and sizing
        var cardAspectRatio: Float = 1.58f,              // Card aspect ratio (width/height)
        var cardWidthFraction: Float = 0.95f,            // Card width as fraction of available width
        var overlapFraction: Float = 0.03f,              // Fraction of card overlap in staggered layout
        var cameraDistanceMultiplier: Float = 8f,              // Camera distance multiplier for 3D effect
        var staggeredLayoutPadding: Dp = PxpSpacing.medium // Horizontal padding for staggered layout
    )
    
    companion object {
        /**
         * Creates a default DynamicCardImageStyle.
         */
        fun createDefault(): DynamicCardImageStyle {
            // These are short aliases only, so each value below reads from the same source as the
            // matching parameter default.
            val component = PxpComponentStyles.Card
            val theme = PxpThemeColors
            // Each nested style is a fresh instance, so two calls never share mutable state. Keep
            // that in mind with copy(), which is shallow: a copy of DynamicCardImageStyle shares
            // its nested var-holding objects with the original. Most values here match the
            // parameter defaults; what differs is the vertical-gradient brushes built from the
            // component's default front and back color lists, which the plain constructor leaves
            // null. With cardAspectRatio 1.58f, a card 316 dp wide is 200 dp tall.
            val tempStyle = DynamicCardImageStyle(
                dimensionStyles = DimensionStyles(
                    cardWidth = component.width,
                    cardHeight = component.height,
                    cornerRadius = component.cornerRadius,
                    magneticStripeHeight = component.magneticStripeHeight
                ),
                cardAppearanceStyles = CardAppearanceStyles(
                    frontCardBackgroundType = CardBackgroundType.GRADIENT,
                    frontCardBrush = Brush.verticalGradient(component.defaultFrontGradientColors),
                    backCardBackgroundType = CardBackgroundType.GRADIENT,
                    backCardBrush = Brush.verticalGradient(component.defaultBackGradientColors),
                    magneticStripeColor = component.magneticStripeColor
                ),
                effectStyles = EffectStyles(
                    cardBorderColor = theme.outlineColor,
                    cardShadowColor = component.shadowColor,
                    highlightColor = component.highlightColor,
                    shadowColor = theme.shadowColor
                ),
                cvcStyles = CvcStyles(
                    cvcBoxHeight = component.cvcBoxHeight,
                    cvcLabelBoxBackgroundColor = component.cvcLabelBoxBgColor,
                    cvcLabelTextColor = component.cvcLabelTextColor,
                    cvcValueBoxWidth = component.cvcValueBoxWidth,
                    cvcValueBoxBackgroundColor = component.cvcValueBoxBgColor,
                    cvcValueBoxCornerRadius = component.cvcValueBoxCornerRadius,
                    cvcValueTextStyle = PxpTextAppearance.cardCvc,
                    cvcValueTextColor = component.cvcValueTextColor
                ),
                layoutConstants = LayoutConstants(
                    cardAspectRatio = 1.58f,
                    cardWidthFraction = 0.95f,
                    overlapFraction = 0.03f,
                    cameraDistanceMultiplier = 8f,
                    staggeredLayoutPadding = PxpSpacing.medium
                )
            )
            // The constructor leaves shape null, so it is filled in here from the cornerRadius
            // this instance already holds. It is computed once: changing cornerRadius later does
            // not update shape, so reassign both together.
            tempStyle.dimensionStyles.shape = RoundedCornerShape(tempStyle.dimensionStyles.cornerRadius)
            return tempStyle
        }
    }
}

/*
 * Re-exposes the checkout theme's spacing, sizing, opacity, animation, component, border, color,
 * icon, image, elevation and typography values under one deprecated object, grouped into nested
 * objects. Nearly every property is a plain val set from the matching member of another theme
 * object such as PxpSpacing, PxpBorders or PxpComponentStyles. So each nested object reads its
 * sources once, when that nested object is first accessed, and keeps those values from then on.
 * TextAppearance works differently: its getters are composable and resolve a style on every read,
 * so they can only be used from composition.
 */
package com.melnetor.checkout.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * Helper object to provide easy access to theme values.
 * 
 * This centralizes all theme value access in one place instead of deep within components.
 * 
 * @deprecated This object is deprecated. Use the individual retrieval objects directly
 * (PxpSpacing, PxpColors, PxpBorders, etc.).
 */
@Deprecated("Use PxpSpacing, PxpColors, PxpBorders, etc. directly")
object PxpThemeValues {

    /**
     * Common spacing values
     */
    object Spacing {
        /**
         * Each Spacing value is taken from PxpSpacing when this object initializes; these are
         * stored vals, not getters, so a later change to a mutable source property would not show
         * up here.
         */
        val zero: Dp = PxpSpacing.zero
        val tiny: Dp = PxpSpacing.tiny
        val xxs: Dp = PxpSpacing.xxs
        val xs: Dp = PxpSpacing.xs
        val small: Dp = PxpSpacing.small
        val medium: Dp = PxpSpacing.medium
        val large: Dp = PxpSpacing.large
        val xl: Dp = PxpSpacing.xl
        val xxl: Dp = PxpSpacing.xxl

        /**
         * These role-based paddings are read from PxpSpacing's own role members, not from the
         * scale values above, so any link between a role and a scale step lives in PxpSpacing.
         */
        val defaultPadding: Dp = PxpSpacing.defaultPadding
        val fieldPadding: Dp = PxpSpacing.fieldPadding
        val cardPadding: Dp = PxpSpacing.cardPadding
        val buttonPadding: Dp = PxpSpacing.buttonPadding

        /**
         * The gaps between fields, sections and related or grouped elements each map one-to-one to
         * the PxpSpacing member of the same name.
         */
        val betweenFields: Dp = PxpSpacing.betweenFields
        val betweenSections: Dp = PxpSpacing.betweenSections
        val betweenRelatedElements: Dp = PxpSpacing.betweenRelatedElements
        val betweenGroupedElements: Dp = PxpSpacing.betweenGroupedElements

        /**
         * Card stacking offset and icon spacing are single purpose values;
         * Components.Button.iconSpacing is a separate value read from PxpComponentStyles, not from
         * this one.
         */
        val cardStackOffset: Dp = PxpSpacing.cardStackOffset
        val iconSpacing: Dp = PxpSpacing.iconSpacing
    }

    /**
     * Standard sizing values
     */
    object Sizing {
        /**
         * Sizing holds a size scale followed by role-based sizes, all read once from PxpSizing on
         * first access of this object.
         */
        val xs: Dp = PxpSizing.xs
        val small: Dp = PxpSizing.small
        val medium: Dp = PxpSizing.medium
        val large: Dp = PxpSizing.large
        val xl: Dp = PxpSizing.xl
        val xxl: Dp = PxpSizing.xxl

        /**
         * Sizing.buttonHeight and Components.Button.height come from different sources, PxpSizing
         * and PxpComponentStyles.Button, and nothing in this object keeps them equal.
         */
        val minButtonWidth: Dp = PxpSizing.minButtonWidth
        val narrowFieldWidth: Dp = PxpSizing.narrowFieldWidth
        val itemHeight: Dp = PxpSizing.itemHeight
        val headerHeight: Dp = PxpSizing.headerHeight
        val buttonHeight: Dp = PxpSizing.buttonHeight
        val compactInputHeight: Dp = PxpSizing.compactInputHeight
        val sectionHeight: Dp = PxpSizing.sectionHeight
    }

    /**
     * Opacity values
     */
    object Alpha {
        /**
         * Compose alpha runs from 0f, transparent, to 1f, opaque; nothing here clamps these
         * values, so their range depends entirely on PxpAlpha.
         */
        val full: Float = PxpAlpha.full
        val high: Float = PxpAlpha.high
        val medium: Float = PxpAlpha.medium
        val disabled: Float = PxpAlpha.disabled
        val low: Float = PxpAlpha.low
        val veryLow: Float = PxpAlpha.veryLow

        /**
         * The role-based alphas are read from their own PxpAlpha members, so changing a scale
         * value such as disabled does not move disabledButton or disabledText here.
         */
        val hint: Float = PxpAlpha.hint
        val overlay: Float = PxpAlpha.overlay
        val watermark: Float = PxpAlpha.watermark
        val deselectedItem: Float = PxpAlpha.deselectedItem
        val disabledButton: Float = PxpAlpha.disabledButton
        val disabledText: Float = PxpAlpha.disabledText
        val inactiveTab: Float = PxpAlpha.inactiveTab
        val divider: Float = PxpAlpha.divider
    }

    /**
     * Standard animation durations
     */
    object Animations {
        /**
         * Durations are Int, matching the durationMillis parameter of Compose's tween, so they can
         * be passed to it directly.
         */
        val veryFast: Int = PxpAnimations.veryFast
        val fast: Int = PxpAnimations.fast
        val medium: Int = PxpAnimations.medium
        val slow: Int = PxpAnimations.slow
        val verySlow: Int = PxpAnimations.verySlow

        /**
         * Component-specific durations are read individually from PxpAnimations rather than picked
         * from the scale above.
         */
        val cardFlipDuration: Int = PxpAnimations.cardFlipDuration
        val loadingIndicatorDuration: Int = PxpAnimations.loadingIndicatorDuration
        val focusTransitionDuration: Int = PxpAnimations.focusTransitionDuration
        val contentFadeDuration: Int = PxpAnimations.contentFadeDuration
        val tooltipFadeDuration: Int = PxpAnimations.tooltipFadeDuration
        val errorMessageFadeDuration: Int = PxpAnimations.errorMessageFadeDuration
        val buttonPressDuration: Int = PxpAnimations.buttonPressDuration
        val successNotification: Int = PxpAnimations.successNotification
        val errorNotification: Int = PxpAnimations.errorNotification
    }

    /**
     * Component-specific dimensions and styling
     */
    object Components {
        /**
         * Card dimensions and styling
         */
        object Card {
            /**
             * Card holds both the geometry and the colors used to draw a card face, all copied
             * from PxpComponentStyles.Card when this object initializes.
             */
            val width: Dp = PxpComponentStyles.Card.width
            val height: Dp = PxpComponentStyles.Card.height
            val cornerRadius: Dp = PxpComponentStyles.Card.cornerRadius
            val elevation: Dp = PxpComponentStyles.Card.elevation

            /**
             * Assigning a List in Kotlin copies the reference, not the elements, so this holds the
             * same list that PxpComponentStyles.Card returned at initialization.
             */
            val frontGradient: List<Color> = PxpComponentStyles.Card.frontGradient
            val backGradient: List<Color> = PxpComponentStyles.Card.backGradient
            val cardNumberColor: Color = PxpComponentStyles.Card.cardNumberColor
            val textColor: Color = PxpComponentStyles.Card.textColor
            val chipWidth: Dp = PxpComponentStyles.Card.chipWidth
            val chipHeight: Dp = PxpComponentStyles.Card.chipHeight
            val magneticStripeHeight: Dp = PxpComponentStyles.Card.magneticStripeHeight
            val magneticStripeColor: Color = PxpComponentStyles.Card.magneticStripeColor
            val cvcLabelBoxBgColor: Color = PxpComponentStyles.Card.cvcLabelBoxBgColor
            val cvcValueBoxBgColor: Color = PxpComponentStyles.Card.cvcValueBoxBgColor
            val cvcBoxHeight: Dp = PxpComponentStyles.Card.cvcBoxHeight
            val cvcValueBoxWidth: Dp = PxpComponentStyles.Card.cvcValueBoxWidth
            val cvcValueBoxCornerRadius: Dp = PxpComponentStyles.Card.cvcValueBoxCornerRadius
            /**
             * overlayAlpha and overlayColor are separate values, so a caller that wants a
             * translucent overlay has to combine them itself, for example overlayColor.copy(alpha
             * = overlayAlpha).
             */
            val overlayAlpha: Float = PxpComponentStyles.Card.overlayAlpha
            val overlayColor: Color = PxpComponentStyles.Card.overlayColor
            val chipColor: Color = PxpComponentStyles.Card.chipColor
            val shadowColor: Color = PxpComponentStyles.Card.shadowColor
            val signatureStripGradient: List<Color> = PxpComponentStyles.Card.signatureStripGradient
            val defaultBackgroundColor: Color = PxpComponentStyles.Card.defaultBackgroundColor
            /**
             * The default gradient lists come from different members of PxpComponentStyles.Card
             * than frontGradient and backGradient, so nothing here ties the two pairs together.
             */
            val defaultFrontGradientColors: List<Color> = PxpComponentStyles.Card.defaultFrontGradientColors
            val defaultBackGradientColors: List<Color> = PxpComponentStyles.Card.defaultBackGradientColors
            val highlightColor: Color = PxpComponentStyles.Card.highlightColor
            val cvcLabelTextColor: Color = PxpComponentStyles.Card.cvcLabelTextColor
            val cvcValueTextColor: Color = PxpComponentStyles.Card.cvcValueTextColor
        }

        /**
         * Input field appearance and behavior
         */
        object Input {
            /**
             * Input values come from PxpComponentStyles.Input and are independent of the Sizing
             * and Icons groups in this object.
             */
            val height: Dp = PxpComponentStyles.Input.height
            val iconSize: Dp = PxpComponentStyles.Input.iconSize
            val validIndicatorColor: Color = PxpComponentStyles.Input.validIndicatorColor
            /**
             * placeholderOpacity is a Float alpha like those in Alpha, but it is read from
             * PxpComponentStyles.Input, not from PxpAlpha.hint.
             */
            val placeholderOpacity: Float = PxpComponentStyles.Input.placeholderOpacity
        }

        /**
         * Selectable item icon dimensions and colors
         */
        object SelectableItem {
            /**
             * Icon sizes come as width and height pairs for the standard, small and dropdown
             * variants, so icons do not have to be square.
             */
            val standardIconWidth: Dp = PxpComponentStyles.SelectableItem.standardIconWidth
            val standardIconHeight: Dp = PxpComponentStyles.SelectableItem.standardIconHeight
            val smallIconWidth: Dp = PxpComponentStyles.SelectableItem.smallIconWidth
            val smallIconHeight: Dp = PxpComponentStyles.SelectableItem.smallIconHeight
            val dropdownIconWidth: Dp = PxpComponentStyles.SelectableItem.dropdownIconWidth
            val dropdownIconHeight: Dp = PxpComponentStyles.SelectableItem.dropdownIconHeight
            /**
             * These two have no declared type, so their type is whatever
             * PxpComponentStyles.SelectableItem declares, and changing that type changes the type
             * exposed here too.
             */
            val itemBorderColor = PxpComponentStyles.SelectableItem.itemBorderColor
            val itemBackgroundColor = PxpComponentStyles.SelectableItem.itemBackgroundColor
        }

        /**
         * Standard button dimensions
         */
        object Button {
            /**
             * Button dimensions are read from PxpComponentStyles.Button, separate from the sizing
             * and spacing groups above.
             */
            val height: Dp = PxpComponentStyles.Button.height
            val minWidth: Dp = PxpComponentStyles.Button.minWidth
            val iconSize: Dp = PxpComponentStyles.Button.iconSize
            val iconSpacing: Dp = PxpComponentStyles.Button.iconSpacing
            val horizontalPadding: Dp = PxpComponentStyles.Button.horizontalPadding
            val verticalPadding: Dp = PxpComponentStyles.Button.verticalPadding
        }
    }

    /**
     * Standard border values
     */
    object Borders {
        /**
         * Borders mixes stroke widths, corner radii and one shape, all read from PxpBorders.
         */
        val noBorder: Dp = PxpBorders.noBorder
        val hairline: Dp = PxpBorders.hairline
        val thin: Dp = PxpBorders.thin
        val medium: Dp = PxpBorders.medium
        val thick: Dp = PxpBorders.thick

        val inputBorder: Dp = PxpBorders.inputBorder
        val cardBorder: Dp = PxpBorders.cardBorder
        val buttonBorder: Dp = PxpBorders.buttonBorder
        val selectedElementBorder: Dp = PxpBorders.selectedElementBorder
        val progressIndicatorWidth: Dp = PxpBorders.progressIndicatorWidth

        /**
         * Radii are plain Dp values; a caller wraps them in a shape itself, for example
         * RoundedCornerShape(mediumRadius).
         */
        val noRadius: Dp = PxpBorders.noRadius
        val smallRadius: Dp = PxpBorders.smallRadius
        val mediumRadius: Dp = PxpBorders.mediumRadius
        val largeRadius: Dp = PxpBorders.largeRadius
        val xlRadius: Dp = PxpBorders.xlRadius
        val pillRadius: Dp = PxpBorders.pillRadius
        val circularRadius: Dp = PxpBorders.circularRadius

        val inputCornerRadius: Dp = PxpBorders.inputCornerRadius
        val cardCornerRadius: Dp = PxpBorders.cardCornerRadius
        val buttonCornerRadius: Dp = PxpBorders.buttonCornerRadius
        val chipCornerRadius: Dp = PxpBorders.chipCornerRadius
        val tooltipCornerRadius: Dp = PxpBorders.tooltipCornerRadius

        /**
         * buttonShape is the only prebuilt Shape in this object; every other radius is a bare Dp.
         */
        val buttonShape: RoundedCornerShape = PxpBorders.buttonShape
    }

    /**
     * Standard color values
     */
    object Colors {
        /**
         * Every Colors entry reads PxpThemeColors except primaryColor.
         */
        val error: Color = PxpThemeColors.error
        val success: Color = PxpThemeColors.success
        val warning: Color = PxpThemeColors.warning
        val info: Color = PxpThemeColors.info
        val errorContainerColor: Color = PxpThemeColors.errorContainerColor
        val successContainer: Color = PxpThemeColors.successContainer
        val lightErrorBackground: Color = PxpThemeColors.lightErrorBackground
        val primaryContainerColor: Color = PxpThemeColors.primaryContainerColor
        val onErrorColor: Color = PxpThemeColors.onErrorColor
        val onSurfaceVariantColor: Color = PxpThemeColors.onSurfaceVariantColor
        val inverseSurfaceColor: Color = PxpThemeColors.inverseSurfaceColor
        val inverseOnSurfaceColor: Color = PxpThemeColors.inverseOnSurfaceColor
        /**
         * primaryColor reads PxpColors.primaryLight rather than a PxpThemeColors member, so it
         * follows PxpColors, unlike its neighbours.
         */
        val primaryColor: Color = PxpColors.primaryLight
        val outlineVariantColor: Color = PxpThemeColors.outlineVariantColor
        val shadowColor: Color = PxpThemeColors.shadowColor
        val disabledOverlay: Color = PxpThemeColors.disabledOverlay
        val surfaceColor: Color = PxpThemeColors.surfaceColor
        val backgroundColor: Color = PxpThemeColors.backgroundColor
        val onSurfaceColor: Color = PxpThemeColors.onSurfaceColor
        val outlineColor: Color = PxpThemeColors.outlineColor
        val mediumGreyColor: Color = PxpThemeColors.mediumGreyColor
    }

    /**
     * Standard icon sizes
     */
    object Icons {
        /**
         * As a data class, two HintIconSize values with equal width and height compare equal, and
         * a value can be destructured as (width, height).
         */
        data class HintIconSize(val width: Dp, val height: Dp)

        val tiny: Dp = PxpIcons.tiny
        val small: Dp = PxpIcons.small
        val medium: Dp = PxpIcons.medium
        val large: Dp = PxpIcons.large
        val xl: Dp = PxpIcons.xl
        val xxl: Dp = PxpIcons.xxl

        val hintIconWidth: Dp = PxpIcons.hintIconWidth
        val hintIconHeight: Dp = PxpIcons.hintIconHeight
        /**
         * hintIcon is rebuilt as this object's own HintIconSize from the width and height of
         * PxpIcons.hintIcon, so callers get a type declared here rather than the source's type;
         * hintIconWidth and hintIconHeight above come from separate source members.
         */
        val hintIcon = HintIconSize(
            PxpIcons.hintIcon.width,
            PxpIcons.hintIcon.height
        )
        /**
         * The role-based icon sizes are each read from their own PxpIcons member, not from the
         * tiny to xxl scale.
         */
        val trailingInputIcon: Dp = PxpIcons.trailingInputIcon
        val cardBrandIcon: Dp = PxpIcons.cardBrandIcon
        val validationIcon: Dp = PxpIcons.validationIcon
        val tooltipIcon: Dp = PxpIcons.tooltipIcon
        val errorIcon: Dp = PxpIcons.errorIcon
        val buttonIcon: Dp = PxpIcons.buttonIcon
        val chipIcon: Dp = PxpIcons.chipIcon
        val menuIcon: Dp = PxpIcons.menuIcon
    }

    /**
     * Image rendering settings
     */
    object Images {
        /**
         * cardAspectRatio is a width-to-height Float that can be passed to Modifier.aspectRatio,
         * which throws when the ratio is not greater than zero.
         */
        val cardAspectRatio: Float = PxpImages.cardAspectRatio
        val logoMaxWidth: Dp = PxpImages.logoMaxWidth
        /**
         * The image alphas are opacities like those in Alpha, but they come from PxpImages.
         */
        val defaultImageAlpha: Float = PxpImages.defaultImageAlpha
        val watermarkImageAlpha: Float = PxpImages.watermarkImageAlpha
        val backgroundImageAlpha: Float = PxpImages.backgroundImageAlpha
    }

    /**
     * Standard elevation values
     */
    object Elevation {
        /**
         * Elevation holds a scale followed by role values, all read from PxpElevation;
         * Components.Card.elevation is a different value from cardElevation here.
         */
        val none: Dp = PxpElevation.none
        val minimal: Dp = PxpElevation.minimal
        val low: Dp = PxpElevation.low
        val medium: Dp = PxpElevation.medium
        val high: Dp = PxpElevation.high
        val extreme: Dp = PxpElevation.extreme

        val cardElevation: Dp = PxpElevation.cardElevation
        val tooltipElevation: Dp = PxpElevation.tooltipElevation
        val dropdownElevation: Dp = PxpElevation.dropdownElevation
        val dialogElevation: Dp = PxpElevation.dialogElevation
        val popoverElevation: Dp = PxpElevation.popoverElevation
        val bannerElevation: Dp = PxpElevation.bannerElevation
        val buttonElevation: Dp = PxpElevation.buttonElevation
    }

    /**
     * Common text styles as composable properties,
     * resolved for the current scope
     */
    object TextAppearance {
        val fieldLabel: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Field.label())
        val fieldInput: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Field.input())
        val fieldPlaceholder: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Field.placeholder())
        val validationMessage: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Field.validationMessage())

        /**
         * The card text styles resolve PxpTypographyValues.Card entries the same way as the field
         * styles above.
         */
        val cardNumber: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Card.cardNumber())

        val cardholderName: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Card.cardholderName())

        val expiryDate: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Card.expiryDate())

        val cardCvc: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Card.cvc())

        val cardBankName: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Card.bankName())

        val cardValidThru: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Card.validThru())

        /**
         * The button styles resolve PxpTypographyValues.Button entries; each read returns a
         * freshly resolved TextStyle.
         */
        val primaryButton: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Button.primary())
        val secondaryButton: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Button.secondary())
        val textButton: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Button.text())
        // General purpose button text style; same as primaryButton
        val buttonText: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Button.primary())

        /**
         * The general styles resolve PxpTypographyValues.Common entries, again on every read
         * within composition.
         */
        val heading: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Common.heading())

        val subheading: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Common.subheading())

        val body: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Common.body())

        val caption: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Common.caption())

        val dialogTitle: TextStyle
            @Composable get() = resolveScopedTextStyle(PxpTypographyValues.Common.dialogTitle())
    }
}

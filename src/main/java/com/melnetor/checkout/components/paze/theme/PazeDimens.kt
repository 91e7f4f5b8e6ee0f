package com.melnetor.checkout.components.paze.theme

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Paze SDK Design Tokens — Foundation layer replacing raw dp values.
 *
 * Usage in Compose:
 * - Direct: PazeDimens.Spacing.large
 * - Composable default: @Composable param = PazeDimens.Button.minWidth
 *
 * Naming conventions:
 * - Size tokens: TShirt scale (xxSmall, xSmall, small, medium, large, xLarge, xxLarge)
 * - Named tokens: Descriptive (iconGap)
 */

// ========================================
// SPACING & PADDING
// ========================================
object PazeDimens {

    /**
     * Spacing and padding tokens.
     * - Size tokens: TShirt scale for layout
     * - Named tokens: Specific UI contexts
     */
    object Spacing {
        val xxSmall: Dp = 2.dp       // Micro gaps
        val xSmall: Dp = 4.dp        // Very tight
        /**
         * This token sits between xSmall and small and is not on the size scale.
         */
        val iconGap: Dp = 6.dp       // Internal icon spacing
        val small: Dp = 8.dp         // Tight spacing, icon-to-text gaps
        val medium: Dp = 12.dp       // Default element spacing
        val large: Dp = 16.dp        // Container padding, section gaps
        val xLarge: Dp = 24.dp       // Major section separation
        val xxLarge: Dp = 32.dp      // Maximum spacing
    }

    // ========================================
    // ICONS
    // ========================================

    /**
     * Icon size tokens.
     */
    object Icon {
        val xSmall: Dp = 16.dp       // Very small icons
        val inline: Dp = 18.dp       // Inline icons
        val small: Dp = 20.dp        // Small icon size
        val medium: Dp = 22.dp       // Medium icon size
        val default: Dp = 24.dp      // Default icon size
        val large: Dp = 32.dp        // Large icons
        val button: Dp = 36.dp       // Button-scale icons
        val xLarge: Dp = 48.dp       // Extra large icons
        val hero: Dp = 80.dp         // Hero/brand icons
    }

    // ========================================
    // DRAG HANDLE
    // ========================================

    /** Drag handle bar dimensions */
    object DragHandle {
        val width: Dp = 32.dp
        val height: Dp = Spacing.xSmall
        /**
         * Height follows Spacing.xSmall (4dp) and the radius follows Corner.xLarge (16dp). The
         * radius is more than half the height, so a shape that caps corners at half the short side
         * draws fully round ends.
         */
        val cornerRadius: Dp = Corner.xLarge
    }

    // ========================================
    // CORNER RADIUS
    // ========================================

    /**
     * Corner radius tokens.
     */
    object Corner {
        val none: Dp = 0.dp
        val xxSmall: Dp = 2.dp
        val xSmall: Dp = 4.dp
        val small: Dp = 6.dp
        val medium: Dp = 8.dp
        val large: Dp = 12.dp
        val xLarge: Dp = 16.dp
    }

    // ========================================
    // COMPONENT-SPECIFIC
    // ========================================

    /** Paze card composable dimensions */
    object Card {
        /**
         * These alias Spacing tokens, so editing Spacing.large or Spacing.xxLarge also changes
         * card padding.
         */
        val padding: Dp = Spacing.large       // 16dp - default content padding
        val paddingLarge: Dp = Spacing.xxLarge // 32dp - larger padding variant
        /**
         * Elevation is declared further down. Nested objects initialize on first access, so this
         * forward reference resolves to 4dp. Changing Elevation.medium also changes this value and
         * Elevation.card.
         */
        val elevation: Dp = PazeDimens.Elevation.medium
        val cornerRadius: Dp = Corner.medium
    }

    /** Paze primary button composable dimensions */
    object Button {
        val minWidth: Dp = 200.dp
        val minHeight: Dp = 48.dp            // Minimum touch target
        /**
         * With contentPaddingSpacious, 18dp top and bottom use 36dp of this 60dp cap, leaving 24dp
         * for content.
         */
        val maxHeight: Dp = 60.dp            // Maximum button height
        val cornerRadius: Dp = 4.dp

        // Button padding values
        val paddingHorizontal: Dp = 24.dp    // Base horizontal padding
        val paddingVertical: Dp = 12.dp      // Base vertical padding
        val paddingHorizontalCompact: Dp = 16.dp // Compact horizontal padding
        val paddingVerticalCompact: Dp = 8.dp    // Compact vertical padding
        val paddingHorizontalPill: Dp = 28.dp    // Pill button horizontal padding
        val paddingHorizontalSpacious: Dp = 40.dp // Spacious horizontal padding
        val paddingVerticalSpacious: Dp = 18.dp   // Spacious vertical padding

        // Standard padding - uses base pattern
        val contentPadding = PaddingValues(
            horizontal = paddingHorizontal,
            vertical = paddingVertical
        )

        // Compact padding
        val contentPaddingCompact = PaddingValues(
            horizontal = paddingHorizontalCompact, // 16dp
            vertical = paddingVerticalCompact      // 8dp
        )

        // Pill button padding
        val contentPaddingPill = PaddingValues(
            horizontal = paddingHorizontalPill,    // 28dp
            vertical = paddingVertical             // 12dp (reuses base)
        )

        // Spacious padding
        val contentPaddingSpacious = PaddingValues(
            horizontal = paddingHorizontalSpacious, // 40dp
            vertical = paddingVerticalSpacious      // 18dp
        )
    }

    /** Paze message box dimensions */
    object Message {
        /**
         * Same value as Spacing.small, but written as a literal, so it does not follow that token.
         */
        val padding: Dp = 8.dp               // Message box internal padding (dp)
        val cornerRadius: Dp = 4.dp
        val logoSpacing: Dp = 10.dp           // Gap between Paze logo and message text
        val logoWidth: Dp = 50.dp             // Paze logo width
        val logoTopOffset: Dp = 3.dp          // Logo vertical offset
        /**
         * Held as an Int count of sp, not as a Dp value.
         */
        val textSize: Int = 14                // Message text size (sp)
        /**
         * This is multiplied by textSize: 14 × 1.3 gives an 18.2sp line height. The minimum below
         * gives 14 × 1.2 = 16.8sp.
         */
        const val lineHeightMultiplier: Float = 1.3f   // Line height = textSize × this
        const val minLineHeightMultiplier: Float = 1.2f
    }

    /** Paze logo drawable dimensions */
    object Logo {
        val heightSp: Int = 16                // Paze icon height (sp)
        /**
         * With heightSp 16, the logo is 16 × 50 / 15 ≈ 53.3 wide. At Message.logoWidth 50dp, its
         * height is 15dp.
         */
        const val aspectRatio: Float = 50f / 15f // Paze logo ratio (50:15)
    }

    /** Code input box dimensions */
    object CodeBox {
        val height: Dp = 200.dp
    }

    // ========================================
    // BORDER WIDTHS
    // ========================================

    /**
     * Border width tokens.
     */
    object Border {
        /**
         * At 1x density this is half a physical pixel.
         */
        val extraThin: Dp = 0.5.dp   // Hairline borders
        val thin: Dp = 1.dp          // Standard borders
        val medium: Dp = 2.dp        // Emphasized borders
    }

    // ========================================
    // TYPOGRAPHY
    // ========================================

    /**
     * Typography dimension tokens.
     */
    object TextSize {
        /** Button text size */
        val button: Int = 16

        /** Caption/helper text size */
        val caption: Int = 12

    }

    // ========================================
    // ALPHA / OPACITY
    // ========================================

    /** Alpha/opacity tokens */
    object Alpha {
        /**
         * Scales a color's alpha, so a fully opaque 255 becomes about 97.
         */
        const val disabled: Float = 0.38f
    }

    // ========================================
    // ELEVATION / SHADOW
    // ========================================

    /** Elevation and shadow tokens */
    object Elevation {
        val none: Dp = 0.dp
        val minimal: Dp = 1.dp
        val low: Dp = 2.dp
        val medium: Dp = 4.dp
        val high: Dp = 8.dp
        val max: Dp = 12.dp

        // Semantic aliases
        val card: Dp = medium         // 4dp - default card elevation
        /**
         * These aliases copy the value at initialization: card is 4dp and button is 0dp.
         */
        val button: Dp = none         // 0dp
    }

}

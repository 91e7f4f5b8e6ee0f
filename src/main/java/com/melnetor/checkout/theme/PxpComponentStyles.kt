/*
 * Gathers per-component style constants for buttons, text inputs, a drawn payment card and
 * selectable list items, mostly by pointing at shared tokens in PxpIcons, PxpSpacing, PxpBorders,
 * PxpElevation and PxpImages. Each nested object's values are read-only and are set up when that
 * object is first accessed.
 */
package com.melnetor.checkout.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Component-specific style tokens
 */
object PxpComponentStyles {
    // Button tokens
    object Button {
        val height: Dp = 48.dp
        val minWidth: Dp = 88.dp
        /**
         * PxpIcons.medium is 24.dp, so the button icon is 24 by 24.
         */
        val iconSize: Dp = PxpIcons.medium
        val iconSpacing: Dp = PxpSpacing.xs
        val horizontalPadding: Dp = PxpSpacing.medium
        val verticalPadding: Dp = PxpSpacing.xs
    }

    // Input tokens
    object Input {
        val height: Dp = 56.dp
        val iconSize: Dp = PxpIcons.medium
        val validIndicatorColor: Color = Color(0xFF4CAF50)
        /**
         * A fraction from 0 to 1. At 0.6, placeholder text is drawn at 60% opacity.
         */
        val placeholderOpacity: Float = 0.6f
    }

    // Card tokens
    object Card {
        // Dimension tokens
        val width: Dp = 320.dp
        /**
         * The height is worked out from the width, so changing either width or
         * PxpImages.cardAspectRatio resizes the card while keeping its proportions.
         */
        val height: Dp = width / PxpImages.cardAspectRatio
        /**
         * PxpBorders.largeRadius is 12.dp, the same value as PxpBorders.cardCornerRadius.
         */
        val cornerRadius: Dp = PxpBorders.largeRadius
        /**
         * Resolves through PxpElevation.cardElevation to PxpElevation.medium, which is 4.dp.
         */
        val elevation: Dp = PxpElevation.cardElevation

        // Background gradients
        val frontGradient: List<Color> = listOf(
            Color(0xFF363636),
            Color(0xFF1F1F1F)
        )
        val backGradient: List<Color> = listOf(
            Color(0xFF2D2D2D),
            Color(0xFF1A1A1A)
        )

        // Signature strip gradient (simulating horizontal stripes)
        val signatureStripGradient: List<Color> = listOf(
            Color.LightGray,
            Color.White,
            Color.LightGray
        )

        // Chip tokens
        val chipWidth: Dp = 48.dp
        val chipHeight: Dp = 36.dp
        val chipColor: Color = Color(0xFFD4AF37)  // Gold

        // Magnetic stripe tokens
        val magneticStripeHeight: Dp = 40.dp
        /**
         * copy keeps black's RGB and sets only the alpha, which gives 80% opacity.
         */
        val magneticStripeColor: Color = Color.Black.copy(alpha = 0.8f)

        // CVC display tokens
        val cvcLabelBoxBgColor: Color = Color.White
        val cvcValueBoxBgColor: Color = Color.White
        val cvcBoxHeight: Dp = 36.dp
        val cvcValueBoxWidth: Dp = 50.dp
        /**
         * PxpBorders.smallRadius is 4.dp, which rounds the 50 by 36 CVC value box.
         */
        val cvcValueBoxCornerRadius: Dp = PxpBorders.smallRadius
        val cvcLabelTextColor: Color = Color.Black
        val cvcValueTextColor: Color = Color.Black

        // Text colors
        val textColor: Color = Color.White
        val cardNumberColor: Color = Color.White

        // Overlay tokens
        val overlayAlpha: Float = 0.1f
        /**
         * Pairs with overlayAlpha, which is kept separate, so the caller has to apply the 0.1
         * alpha itself.
         */
        val overlayColor: Color = Color.White

        // Shadow tokens
        val shadowColor: Color = Color.Black.copy(alpha = 0.3f)

        // Default background and gradient colors
        val defaultBackgroundColor: Color = Color(0xFF263238)
        /**
         * The first stop equals defaultBackgroundColor.
         */
        val defaultFrontGradientColors: List<Color> = listOf(
            Color(0xFF263238),
            Color(0xFF455A64)
        )
        val defaultBackGradientColors: List<Color> = listOf(
            Color(0xFF000000),
            Color(0xFF212121)
        )

        // Additional highlight color
        val highlightColor: Color = Color(0xFFCAFF0A)
    }

    // SelectableRadioButtonItem tokens
    object SelectableItem {
        // Icon dimensions
        val standardIconWidth = 64.dp
        /**
         * The standard and dropdown icon sizes share a 1.6:1 ratio (64x40, 48x30), while the small
         * size is 5:3 (40x24).
         */
        val standardIconHeight = 40.dp
        val smallIconWidth = 40.dp
        val smallIconHeight = 24.dp
        val dropdownIconWidth = 48.dp
        val dropdownIconHeight = 30.dp

        // Border color
        val itemBorderColor = Color.LightGray.copy(alpha = 0.3f)

        // Background color
        val itemBackgroundColor = Color.White
    }
}

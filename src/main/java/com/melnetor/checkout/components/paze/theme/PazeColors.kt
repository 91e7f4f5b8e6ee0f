package com.melnetor.checkout.components.paze.theme

import androidx.compose.ui.graphics.Color

/**
 * Paze SDK Colors — Brand identity (constant colors).
 *
 * These are predefined brand colors for the Paze experience.
 * Unlike layout spacing or text sizes, colors have no ratio relationship —
 * they are brand decisions.
 */

// region: Raw ARGB values
internal const val PazeBlueHex = 0xFF0F42F8
/**
 * Each value here is a Long, as it exceeds Int range. Color(Long) reads it as ARGB, and the
 * leading FF makes it opaque. The message whites below are separate constants, so editing this one
 * does not change them.
 */
internal const val PazeOnPrimaryHex = 0xFFFFFFFF
internal const val PazeMidnightBlackHex = 0xFF151B33
/**
 * The light and dark disabled backgrounds are picked per mode, so change them as a pair.
 */
internal const val PazeDisabledLightHex = 0xFFD5DEFE
internal const val PazeDisabledDarkHex = 0xFF3F496D
// endregion

// region: Brand Colors (Compose)
/** Primary brand blue */
val PazeBlue: Color = Color(PazeBlueHex)

/** Text/icons on PazeBlue (pure white) */
val PazeOnPrimary: Color = Color(PazeOnPrimaryHex)

/** Dark brand color */
val PazeMidnightBlack: Color = Color(PazeMidnightBlackHex)

/** Disabled state background (light mode) */
val PazeDisabledLight: Color = Color(PazeDisabledLightHex)

/** Disabled state background (dark mode) */
val PazeDisabledDark: Color = Color(PazeDisabledDarkHex)
// endregion

// region: Message Colors

/** Message text light mode - black */
internal const val PazeMessageTextLightHex = 0xFF000000

/** Message text dark mode - white */
internal const val PazeMessageTextDarkHex = 0xFFFFFFFF

/** Message hyperlink light mode - brand blue */
internal const val PazeMessageLinkLightHex = 0xFF0F42F8

/** Message hyperlink dark mode - white */
internal const val PazeMessageLinkDarkHex = 0xFFFFFFFF

/** Message pale grey */
internal const val PazeMessagePaleGreyHex = 0xFFF4F7FF

/** Message outline light mode */
internal const val PazeMessageOutlineLightHex = 0xFFE0E0E0

/** Pale grey message color */
val PazeMessagePaleGrey = Color(PazeMessagePaleGreyHex)
// endregion

package com.melnetor.checkout.components.paze.button.config

import com.melnetor.checkout.components.paze.theme.PazeBlueHex
import com.melnetor.checkout.components.paze.theme.PazeMidnightBlackHex
import com.melnetor.checkout.components.paze.theme.PazeOnPrimaryHex

/**
 * Colour schemes of the Paze button, as packed ARGB container and content colours.
 *
 * Declaration order matters: the XML pazeColor integer picks an entry by its index. AUTO must be
 * resolved with [resolveAuto] before it is drawn; it carries the light-mode (PAZE_BLUE) values.
 */
enum class PazeButtonColor(
    val containerColorHex: Long,
    val contentColorHex: Long,
    val hasOutline: Boolean = false
) {
    AUTO(PazeBlueHex, PazeOnPrimaryHex),
    PAZE_BLUE(PazeBlueHex, PazeOnPrimaryHex),
    WHITE(PazeOnPrimaryHex, PazeBlueHex),
    WHITE_WITH_OUTLINE(PazeOnPrimaryHex, PazeBlueHex, hasOutline = true),
    MIDNIGHT_BLACK(PazeMidnightBlackHex, PazeOnPrimaryHex);

    companion object {
        /**
         * AUTO becomes PAZE_BLUE on a light theme and WHITE on a dark one; any other colour is
         * returned as it is.
         */
        fun resolveAuto(color: PazeButtonColor, isDarkMode: Boolean): PazeButtonColor =
            if (color != AUTO) color else if (isDarkMode) WHITE else PAZE_BLUE

        /** The entry at [value]; an unknown value gives AUTO. */
        fun fromXmlValue(value: Int): PazeButtonColor = entries.getOrElse(value) { AUTO }
    }
}

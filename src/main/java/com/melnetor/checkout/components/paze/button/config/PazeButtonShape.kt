package com.melnetor.checkout.components.paze.button.config

import com.melnetor.checkout.components.paze.theme.PazeDimens

/**
 * Corner radius and content padding of the Paze button, in dp. A radius of 999 or more means
 * fully rounded ends.
 *
 * Declaration order matters: the XML pazeShape integer picks an entry by its index.
 */
enum class PazeButtonShape(
    val cornerRadiusDp: Float,
    val horizontalPaddingDp: Float,
    val verticalPaddingDp: Float
) {
    DEFAULT(
        PazeDimens.Button.cornerRadius.value,
        PazeDimens.Button.paddingHorizontal.value,
        PazeDimens.Button.paddingVertical.value
    ),
    PILL(
        999f,
        PazeDimens.Button.paddingHorizontalPill.value,
        PazeDimens.Button.paddingVertical.value
    );

    companion object {
        /** The entry at [value]; an unknown value gives DEFAULT. */
        fun fromXmlValue(value: Int): PazeButtonShape = entries.getOrElse(value) { DEFAULT }
    }
}

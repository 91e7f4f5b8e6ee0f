package com.melnetor.checkout.components.paze.types

import com.melnetor.checkout.components.paze.button.config.PazeButtonColor
import com.melnetor.checkout.components.paze.button.config.PazeButtonLabel
import com.melnetor.checkout.components.paze.button.config.PazeButtonShape

/**
 * Configuration for the appearance of the Paze checkout button.
 * 
 * Allows customization of the button's color scheme, shape, and label.
 */
data class PazeButtonStyleConfig(
    /** Color scheme for the button */
    var color: PazeButtonColor = PazeButtonColor.AUTO,
    /** Shape of the button */
    var shape: PazeButtonShape = PazeButtonShape.DEFAULT,
    /** Text label displayed on the button */
    var label: PazeButtonLabel = PazeButtonLabel.CHECKOUT_WITH,
)

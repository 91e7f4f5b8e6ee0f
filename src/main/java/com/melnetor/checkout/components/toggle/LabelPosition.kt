package com.melnetor.checkout.components.toggle

/**
 * Defines where the label should be placed relative to the toggle.
 */
enum class LabelPosition {
    /**
     * Placement is relative to the toggle itself; ToggleLabelStyle defaults to END.
     */
    START,
    END,
    TOP,
    BOTTOM
}

package com.melnetor.checkout.components.dynamicCardImage

/**
 * Defines which card sides to display
 */
enum class CardDisplayMode {
    FRONT,           // Show only front
    BACK,            // Show only back
    BOTH_STAGGERED   // Show both with stagger effect
}

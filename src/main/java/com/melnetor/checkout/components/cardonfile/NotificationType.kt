package com.melnetor.checkout.components.cardonfile

/**
 * Types of notifications available in the CardOnFileView.
 */
enum class NotificationType {
    /**
     * A `when` over this type must handle both values to be exhaustive.
     */
    BANNER,
    TOAST
}

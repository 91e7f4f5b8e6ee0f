package com.melnetor.checkout.theme

/**
 * Singleton object containing all animation constants throughout the SDK
 * This provides a centralized location for all animation and duration definitions
 */
object PxpAnimations {
    // Standard animation durations
    val veryFast = 100

    val fast = 200

    val medium = 300

    val slow = 500

    val verySlow = 800

    // Specific animation durations
    val cardFlipDuration = 300

    /**
     * Ints carry no unit here, and cardFlipDuration equals medium and buttonPressDuration equals
     * veryFast, though they are separate values.
     */
    val loadingIndicatorDuration = 500

    val focusTransitionDuration = 200

    val contentFadeDuration = 300

    val tooltipFadeDuration = 200

    val errorMessageFadeDuration = 300

    val buttonPressDuration = 100

    // Notification durations
    val successNotification = 3000

    val errorNotification = 5000
}

package com.melnetor.checkout.analytics

/**
 * Kind of user interaction reported by the component interaction analytics events.
 * Callers send [value], which follows the other interaction names ("Change", "Focus", "Close").
 *
 * @property value The interaction type as sent in analytics
 */
enum class InteractionType(val value: String) {
    CLICK("Click"),
    SUBMIT("Submit")
}

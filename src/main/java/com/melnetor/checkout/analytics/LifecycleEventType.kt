package com.melnetor.checkout.analytics

/**
 * Lifecycle step of a component reported by ComponentLifecycleAnalyticsEvent:
 * MOUNT when the component is attached to the UI, UNMOUNT when it is detached.
 */
enum class LifecycleEventType {
    MOUNT,
    UNMOUNT
}

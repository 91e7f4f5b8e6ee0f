/*
 * Records a component mounting or unmounting as a BaseAnalyticsEvent named
 * ComponentLifecycleEvent. The companion factories fix the LifecycleEventType, so callers pass
 * only the component and session ids.
 */
package com.melnetor.checkout.analytics

/**
 * Event for tracking component lifecycle events
 */
class ComponentLifecycleAnalyticsEvent(
    val eventType: LifecycleEventType,
    val componentId: String,
    sessionId: String
) : BaseAnalyticsEvent(
    eventName = "ComponentLifecycleEvent",
    sessionId = sessionId
) {
    companion object {
        /**
         * Factory method to create events of different types
         */
        fun createMountEvent(componentId: String, sessionId: String): ComponentLifecycleAnalyticsEvent {
            // Arguments follow the constructor order: type, componentId, sessionId.
            return ComponentLifecycleAnalyticsEvent(LifecycleEventType.MOUNT,componentId,sessionId)
        }

        /**
         * Same as createMountEvent, but with UNMOUNT.
         */
        fun createUnmountEvent(componentId: String, sessionId: String): ComponentLifecycleAnalyticsEvent {
            return ComponentLifecycleAnalyticsEvent(LifecycleEventType.UNMOUNT,componentId, sessionId)
        }
    }
}

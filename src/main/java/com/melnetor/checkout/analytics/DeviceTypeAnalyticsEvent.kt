/*
 * Device-type event that keeps the enum's string value, not the enum.
 */
package com.melnetor.checkout.analytics

class DeviceTypeAnalyticsEvent(
    deviceType: DeviceType,
    sessionId: String
) : BaseAnalyticsEvent(eventName = "DeviceType", sessionId = sessionId) {

    val deviceType: String = deviceType.value
}
